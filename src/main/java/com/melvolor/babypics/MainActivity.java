/*
 * Empty final activity that inherits all behaviour from the shared main activity.
 */
package com.melvolor.babypics;

import com.melvolor.pics.AbstractMainActivity;

public final class MainActivity extends AbstractMainActivity
{
}
