/*
 * Wires AlterPwdActivity to its layout. The constructor looks up each required view under source,
 * stores it into the activity's fields, and attaches listeners that forward clicks, focus changes
 * and text changes to the activity's handler methods. Views that carry listeners, and the three
 * TextWatchers, are kept in fields so unbind can detach exactly those objects. unbind clears the
 * activity's fields and the listeners and may run only once.
 */
package com.dalrero.kindergarten.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class AlterPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private AlterPwdActivity target;

  /**
   * Only views that got a listener are kept here. title_text has none, so unbind just nulls its
   * activity field.
   */
  private View titleBackView;
  private View btAlterPwdView;
  /**
   * Each EditText gets its own watcher instance, kept so removeTextChangedListener can later
   * remove that same object.
   */
  private TextWatcher currentPwdTextWatcher;
  private View currentPwdView;
  private TextWatcher newPwdTextWatcher;
  private View newPwdView;
  private TextWatcher confirmPwdTextWatcher;
  private View confirmPwdView;
  private View clearCurrentPwdView;
  private View clearNewPwdView;
  private View clearConfirmPwdView;

  public AlterPwdActivity_ViewBinding(final AlterPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, and castView throws if the view is
    // not the expected type. The description strings name the field and methods in that error
    // message.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its next posted
    // task, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener calls the same onClick, which picks its branch by view id.
        target.onClick(v);
      }
    });
    // This view has no listener, so the typed lookup is enough and no View field is kept.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_alter_pwd, "field 'btAlterPwd' and method 'onClick'");
    target.btAlterPwd = Utils.castView(view, R.id.bt_alter_pwd, "field 'btAlterPwd'", Button.class);
    btAlterPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.current_pwd, "field 'currentPwd', method 'OnFocusChange', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.currentPwd = Utils.castView(view, R.id.current_pwd, "field 'currentPwd'", EditText.class);
    currentPwdView = view;
    // All three EditTexts share OnFocusChange, which tells them apart by view id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    // Forwards all three TextWatcher callbacks. Because every field uses the same target methods,
    // the activity cannot tell from s which field changed.
    currentPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(currentPwdTextWatcher);
    // Same wiring as current_pwd, with its own focus listener and its own watcher instance.
    view = Utils.findRequiredView(source, R.id.new_pwd, "field 'newPwd', method 'OnFocusChange', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.newPwd = Utils.castView(view, R.id.new_pwd, "field 'newPwd'", EditText.class);
    newPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    newPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(newPwdTextWatcher);
    // Same wiring again for the confirmation field.
    view = Utils.findRequiredView(source, R.id.confirm_pwd, "field 'confirmPwd', method 'OnFocusChange', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.confirmPwd = Utils.castView(view, R.id.confirm_pwd, "field 'confirmPwd'", EditText.class);
    confirmPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    confirmPwdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(confirmPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_current_pwd, "field 'clearCurrentPwd' and method 'onClick'");
    target.clearCurrentPwd = Utils.castView(view, R.id.clear_current_pwd, "field 'clearCurrentPwd'", ImageView.class);
    clearCurrentPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_new_pwd, "field 'clearNewPwd' and method 'onClick'");
    target.clearNewPwd = Utils.castView(view, R.id.clear_new_pwd, "field 'clearNewPwd'", ImageView.class);
    clearNewPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_confirm_pwd, "field 'clearConfimPwd' and method 'onClick'");
    target.clearConfimPwd = Utils.castView(view, R.id.clear_confirm_pwd, "field 'clearConfimPwd'", ImageView.class);
    clearConfirmPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AlterPwdActivity target = this.target;
    // target is read and nulled first, so a second call sees null and throws instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields gets null.
    target.titleBack = null;
    target.titleText = null;
    target.btAlterPwd = null;
    target.currentPwd = null;
    target.newPwd = null;
    target.confirmPwd = null;
    target.clearCurrentPwd = null;
    target.clearNewPwd = null;
    target.clearConfimPwd = null;

    // Listeners are detached from the kept views so those views no longer reach back into the
    // activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    btAlterPwdView.setOnClickListener(null);
    btAlterPwdView = null;
    // Both the focus listener and the watcher are removed. removeTextChangedListener needs the
    // same instance that was added, which is why the watcher was stored.
    currentPwdView.setOnFocusChangeListener(null);
    ((TextView) currentPwdView).removeTextChangedListener(currentPwdTextWatcher);
    currentPwdTextWatcher = null;
    currentPwdView = null;
    newPwdView.setOnFocusChangeListener(null);
    ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
    newPwdTextWatcher = null;
    newPwdView = null;
    confirmPwdView.setOnFocusChangeListener(null);
    ((TextView) confirmPwdView).removeTextChangedListener(confirmPwdTextWatcher);
    confirmPwdTextWatcher = null;
    confirmPwdView = null;
    clearCurrentPwdView.setOnClickListener(null);
    clearCurrentPwdView = null;
    clearNewPwdView.setOnClickListener(null);
    clearNewPwdView = null;
    clearConfirmPwdView.setOnClickListener(null);
    clearConfirmPwdView = null;
  }
}
