/*
 * Copies views from a view hierarchy into the fields of a PlayerActivtiy, and clears those fields
 * again later. Each constructor line finds one view by id and casts it to the field's type through
 * butterknife's Utils.findRequiredViewAsType. That call throws if the id is absent or the view has
 * another type, so binding stops at the first missing view. The one-argument constructor searches
 * the activity's window decor view, so it only finds views once the content view has been set.
 * unbind nulls every field it set and succeeds only once; later calls throw.
 */
package com.Telvovan.javadmoghadam.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Telvovan.javadmoghadam.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pandora.Banner.ad;

public class PlayerActivtiy_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private PlayerActivtiy target;

  /**
   * Uses the whole window as the search root, so every id in the activity's content view,
   * including the app bar and toolbar, can be found.
   */
  public PlayerActivtiy_ViewBinding(PlayerActivtiy target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains all the ids below. Lookups run in this order, so if an id
   * further down is missing, the fields before it are already assigned when the exception is
   * thrown.
   */
  public PlayerActivtiy_ViewBinding(PlayerActivtiy target, View source) {
    this.target = target;

    // The string argument only names the field in the exception message; it has no effect on the
    // lookup.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsing = Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsing'", CollapsingToolbarLayout.class);
    target.toolbar_main = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbar_main'", Toolbar.class);
    target.layout_ad = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layout_ad'", LinearLayout.class);
    target.layout_menu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
    target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
    target.txt_title_player = Utils.findRequiredViewAsType(source, R.id.txt_title_player, "field 'txt_title_player'", TextView.class);
    target.layout_img_player = Utils.findRequiredViewAsType(source, R.id.layout_img_player, "field 'layout_img_player'", LinearLayout.class);
    target.img_player = Utils.findRequiredViewAsType(source, R.id.img_player, "field 'img_player'", RoundedImageView.class);
    // Title texts and player controls come as two sets, one with expand and one with collapsed in
    // their ids. Both sets are always bound, so the activity holds references to both whichever
    // one is shown.
    target.layout_texts_expand = Utils.findRequiredViewAsType(source, R.id.layout_texts_expand, "field 'layout_texts_expand'", LinearLayout.class);
    target.txt_music_name = Utils.findRequiredViewAsType(source, R.id.txt_music_name, "field 'txt_music_name'", TextView.class);
    target.txt_artist_name = Utils.findRequiredViewAsType(source, R.id.txt_artist_name, "field 'txt_artist_name'", TextView.class);
    target.layout_texts_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_texts_collapsed, "field 'layout_texts_collapsed'", LinearLayout.class);
    target.txt_music_name_collapsed = Utils.findRequiredViewAsType(source, R.id.txt_music_name_collapsed, "field 'txt_music_name_collapsed'", TextView.class);
    target.txt_artist_name_collapsed = Utils.findRequiredViewAsType(source, R.id.txt_artist_name_collapsed, "field 'txt_artist_name_collapsed'", TextView.class);
    target.layout_player_expand = Utils.findRequiredViewAsType(source, R.id.layout_player_expand, "field 'layout_player_expand'", LinearLayout.class);
    target.layout_random_expand = Utils.findRequiredViewAsType(source, R.id.layout_random_expand, "field 'layout_random_expand'", LinearLayout.class);
    target.layout_prev_expand = Utils.findRequiredViewAsType(source, R.id.layout_prev_expand, "field 'layout_prev_expand'", LinearLayout.class);
    target.layout_play_pause_expand = Utils.findRequiredViewAsType(source, R.id.layout_play_pause_expand, "field 'layout_play_pause_expand'", LinearLayout.class);
    target.layout_next_expand = Utils.findRequiredViewAsType(source, R.id.layout_next_expand, "field 'layout_next_expand'", LinearLayout.class);
    target.layout_repeat_expand = Utils.findRequiredViewAsType(source, R.id.layout_repeat_expand, "field 'layout_repeat_expand'", LinearLayout.class);
    // Icons inside the expand buttons are bound separately from the layouts that contain them, so
    // each can be reached on its own.
    target.img_play_pause_expand = Utils.findRequiredViewAsType(source, R.id.img_play_pause_expand, "field 'img_play_pause_expand'", ImageView.class);
    target.img_random_expand = Utils.findRequiredViewAsType(source, R.id.img_random_expand, "field 'img_random_expand'", ImageView.class);
    target.img_repeat_expand = Utils.findRequiredViewAsType(source, R.id.img_repeat_expand, "field 'img_repeat_expand'", ImageView.class);
    target.layout_player_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_player_collapsed, "field 'layout_player_collapsed'", LinearLayout.class);
    target.layout_random_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_random_collapsed, "field 'layout_random_collapsed'", LinearLayout.class);
    target.layout_prev_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_prev_collapsed, "field 'layout_prev_collapsed'", LinearLayout.class);
    target.layout_play_pause_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_play_pause_collapsed, "field 'layout_play_pause_collapsed'", LinearLayout.class);
    target.layout_next_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_next_collapsed, "field 'layout_next_collapsed'", LinearLayout.class);
    target.layout_repeat_collapsed = Utils.findRequiredViewAsType(source, R.id.layout_repeat_collapsed, "field 'layout_repeat_collapsed'", LinearLayout.class);
    target.img_random_collapsed = Utils.findRequiredViewAsType(source, R.id.img_random_collapsed, "field 'img_random_collapsed'", ImageView.class);
    target.img_play_pause_collapsed = Utils.findRequiredViewAsType(source, R.id.img_play_pause_collapsed, "field 'img_play_pause_collapsed'", ImageView.class);
    target.img_repeat_collapsed = Utils.findRequiredViewAsType(source, R.id.img_repeat_collapsed, "field 'img_repeat_collapsed'", ImageView.class);
    // The time texts and the SeekBar are each looked up from source directly, not through
    // layout_seekbar.
    target.layout_seekbar = Utils.findRequiredViewAsType(source, R.id.layout_seekbar, "field 'layout_seekbar'", LinearLayout.class);
    target.txt_current_time = Utils.findRequiredViewAsType(source, R.id.txt_current_time, "field 'txt_current_time'", TextView.class);
    target.txt_complete_time = Utils.findRequiredViewAsType(source, R.id.txt_complete_time, "field 'txt_complete_time'", TextView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.img_divider_player = Utils.findRequiredViewAsType(source, R.id.img_divider_player, "field 'img_divider_player'", ImageView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScroll'", NestedScrollView.class);
    target.recycler_player = Utils.findRequiredViewAsType(source, R.id.recycler_player, "field 'recycler_player'", RecyclerView.class);
    // The field name differs from the id: bannerContainer comes from R.id.standardBanner, so
    // renaming either the layout id or the field means changing this line too.
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.standardBanner, "field 'bannerContainer'", RelativeLayout.class);
    // The view must be an instance of ad from com.pandora.Banner, or the type check fails.
    target.pandora_banner = Utils.findRequiredViewAsType(source, R.id.pandora_banner, "field 'pandora_banner'", ad.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first, because the field is cleared on the next lines while the activity's
    // fields still need resetting.
    PlayerActivtiy target = this.target;
    // An unbound binding has a null target, so a repeated unbind fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; activity code that reads
    // these fields after unbind gets null.
    target.appbar = null;
    target.collapsing = null;
    target.toolbar_main = null;
    target.layout_ad = null;
    target.layout_menu = null;
    target.img_menu = null;
    target.txt_title_player = null;
    target.layout_img_player = null;
    target.img_player = null;
    target.layout_texts_expand = null;
    target.txt_music_name = null;
    target.txt_artist_name = null;
    target.layout_texts_collapsed = null;
    target.txt_music_name_collapsed = null;
    target.txt_artist_name_collapsed = null;
    target.layout_player_expand = null;
    target.layout_random_expand = null;
    target.layout_prev_expand = null;
    target.layout_play_pause_expand = null;
    target.layout_next_expand = null;
    target.layout_repeat_expand = null;
    target.img_play_pause_expand = null;
    target.img_random_expand = null;
    target.img_repeat_expand = null;
    target.layout_player_collapsed = null;
    target.layout_random_collapsed = null;
    target.layout_prev_collapsed = null;
    target.layout_play_pause_collapsed = null;
    target.layout_next_collapsed = null;
    target.layout_repeat_collapsed = null;
    target.img_random_collapsed = null;
    target.img_play_pause_collapsed = null;
    target.img_repeat_collapsed = null;
    target.layout_seekbar = null;
    target.txt_current_time = null;
    target.txt_complete_time = null;
    target.seekbar = null;
    target.img_divider_player = null;
    target.nestedScroll = null;
    target.recycler_player = null;
    target.bannerContainer = null;
    target.pandora_banner = null;
  }
}
