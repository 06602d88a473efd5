/*
 * Binds UpgradeFragment's view fields to layout views by id and routes clicks on its two buttons
 * to onClickSure and onClickCancel. The constructor fills the fields and keeps both clickable
 * views. unbind reverses all of it and can be called only once.
 */
package cn.lorlarix.update.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.update.R;

public class UpgradeFragment_ViewBinding<T extends UpgradeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the sure button's listener; the next field does the same for
   * the cancel button.
   */
  private View view2114715770;

  private View view2114715772;

  @UiThread
  public UpgradeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when a required view is absent or
    // of the wrong type.
    target.yl_upgrade_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_upgrade_tv_title, "field 'yl_upgrade_tv_title'", TextView.class);
    target.yl_upgrade_tv_content = Utils.findRequiredViewAsType(source, R.id.yl_upgrade_tv_content, "field 'yl_upgrade_tv_content'", TextView.class);
    target.yl_upgrade_pb = Utils.findRequiredViewAsType(source, R.id.yl_upgrade_pb, "field 'yl_upgrade_pb'", ProgressBar.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClickSure'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2114715770 = view;
    // The debouncing listener drops a click that comes right after another, so a double tap cannot
    // start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSure(p0);
      }
    });
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClickCancel'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    view2114715772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_upgrade_tv_title = null;
    target.yl_upgrade_tv_content = null;
    target.yl_upgrade_pb = null;
    target.btn_sure = null;
    target.view_divider = null;
    target.btn_cancel = null;

    // Removing the listeners stops the button views from keeping the fragment reachable after
    // unbinding.
    view2114715770.setOnClickListener(null);
    view2114715770 = null;
    view2114715772.setOnClickListener(null);
    view2114715772 = null;

    this.target = null;
  }
}
