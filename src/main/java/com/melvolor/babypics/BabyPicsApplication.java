/*
 * Concrete application class that adds nothing to the inherited startup.
 */
package com.melvolor.babypics;

public class BabyPicsApplication extends AbstractBabyPicsApplication
{
}
