package com.melvolor.pics.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a TabLayout that shows the title of the selected tab in bold.
 * <p/>
 */
public final class CustomTabLayout extends TabLayout {
    private static final Logger log = LoggerFactory.getLogger(CustomTabLayout.class);

    /**
     * Creates a new CustomTabLayout confined within the given context.
     * <p/>
     *
     * @param context the context this view is created with
     */
    public CustomTabLayout(@NonNull Context context) {
        this(context, null);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomTabLayout confined within the given context, decorated
     * with the given set of attributes.
     * <p/>
     *
     * @param context the context this view is created with
     * @param attrs   the attributes of the XML tag that is inflating this view
     */
    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        if (context == null) {
            throw new NullPointerException("context");
        }
    }

    /**
     * Creates a new CustomTabLayout confined within the given context, decorated
     * with the given set of attributes and a default style to apply to this view.
     * <p/>
     *
     * @param context  the context this view is created with
     * @param attrs    the attributes of the XML tag that is inflating this view
     * @param defStyle an attribute in the current theme that contains a reference
     *                 to a style resource that supplies default values for this view
     */
    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (context == null) {
            throw new NullPointerException("context");
        }

        /* Changes the selected and unselected tab fonts */
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                changeTabFont(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                changeTabFont(tab, false);
            }

            // Reselecting keeps the same style, so nothing needs to change.
            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Adds a tab to this layout at the given position and styles its title.
     * <p/>
     *
     * @param tab      Tab to add
     * @param position index to add it at
     * @param setSelected whether to make the added tab selected
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        if (tab == null) {
            throw new NullPointerException("tab");
        }

        // The tab's view has to exist at its position before its title can be restyled.
        super.addTab(tab, position, setSelected);
        changeTabFont(tab, setSelected);
    }

    /**
     * Applies a bold or normal style to the title of the specified tab.
     * <p/>
     *
     * @param tab   the tab to change
     * @param isSelected whether the tab is selected
     */
    private void changeTabFont(@NonNull Tab tab, boolean isSelected) {
        if (tab == null) {
            throw new NullPointerException("tab");
        } else {
            // Expects the first child to be a ViewGroup holding one view per tab, in tab position
            // order. If the layout differs, the method returns without styling.
            View tabView = getChildAt(0);
            if (!(tabView instanceof ViewGroup)) {
                return;
            }

            View tabViewChild = ((ViewGroup) tabView).getChildAt(tab.getPosition());
            if (!(tabViewChild instanceof ViewGroup)) {
                return;
            }

            ViewGroup tabViewChildGroup = (ViewGroup) tabViewChild;
            int tabChildCount = tabViewChildGroup.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChildChild = tabViewChildGroup.getChildAt(i);
                // Every TextView directly inside the tab view is styled, not just the first one.
                if (tabViewChildChild instanceof TextView) {
                    if (isSelected) {
                        applyFont((TextView) tabViewChildChild, Typeface.BOLD);
                    } else {
                        applyFont((TextView) tabViewChildChild, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    /**
     * Sets the specified text under this view to the specified style.
     * <p/>
     *
     * @param view the view to apply this style to
     * @param style the style to apply to this view
     */
    private void applyFont(@NonNull TextView view, int style) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        // Typeface.DEFAULT replaces any custom typeface the title had, leaving only the bold or
        // normal style.
        view.setTypeface(Typeface.DEFAULT, style);
        // A bold title can be wider than a normal one, so layout is requested as well as a redraw.
        view.requestLayout();
        view.invalidate();
    }
}
