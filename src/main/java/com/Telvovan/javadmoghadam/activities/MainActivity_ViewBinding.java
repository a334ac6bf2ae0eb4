/*
 * Fills MainActivity's @BindView fields by looking up each id inside a source view and clears them
 * again on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, whose string
 * argument names the field.
 */
package com.Telvovan.javadmoghadam.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Telvovan.javadmoghadam.R;
import com.pandora.Banner.ad;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.layout_ad = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layout_ad'", LinearLayout.class);
    target.layout_menu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
    target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title_main, "field 'txt_title'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler_main, "field 'recycler'", RecyclerView.class);
    target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty_main, "field 'txt_empty'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.standardBanner, "field 'bannerContainer'", RelativeLayout.class);
    target.pandora_banner = Utils.findRequiredViewAsType(source, R.id.pandora_banner, "field 'pandora_banner'", ad.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target here makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_ad = null;
    target.layout_menu = null;
    target.img_menu = null;
    target.txt_title = null;
    target.recycler = null;
    target.txt_empty = null;
    target.bannerContainer = null;
    target.pandora_banner = null;
  }
}
