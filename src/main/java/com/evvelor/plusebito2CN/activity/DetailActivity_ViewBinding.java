/*
 * Connects DetailActivity's pager and bottom bar fields to views found under a root view, and
 * clears both fields again in unbind. The one-argument constructor searches the activity's whole
 * window, and unbind may be called only once per binding.
 */
package com.evvelor.plusebito2CN.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evvelor.chring.R;

/**
 * Binds DetailActivity's pager and bottom navigation bar. The pager is required; the bar stays
 * null if its id is absent from the layout.
 */
public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // The decor view holds the whole window, so the ids are looked up across everything
    // setContentView placed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mBottomNavBar = Utils.findOptionalViewAsType(source, R.id.bottom_navigation_bar, "field 'mBottomNavBar'", BottomNavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw above instead of nulling the
    // fields again.
    this.target = null;

    target.mViewPager = null;
    target.mBottomNavBar = null;
  }
}
