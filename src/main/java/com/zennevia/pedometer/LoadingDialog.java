/*
 * Shows a progress dialog with its own layout: a message TextView and a ProgressBar, both created
 * in onCreate and so present only after the first show. The constructor's message is applied at
 * that point. setProgress makes the bar visible, and the bar is hidden again on every dismissal,
 * both inside dismiss and through the LoadingDialogDismissListener registered in onCreate.
 */
package com.zennevia.pedometer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bally.pedometer.R;
import com.zennevia.pedometer.util.Logger;

public final class LoadingDialog extends ProgressDialog
{
  /**
   * Read only in onCreate, so it must be set before the first show; the constructor sets it to
   * false.
   */
  protected boolean cancelOnOutside;
  private String message;
  private TextView messageText;
  /**
   * Package-private so that LoadingDialogDismissListener can hide the bar when the dialog goes
   * away.
   */
  ProgressBar progressBar;

  public LoadingDialog(Context context, String message)
  {
    super(context);
    this.message = message;
    this.cancelOnOutside = false;
  }

  /**
   * The stored message field is left unchanged, so text passed before the first show is dropped
   * and the constructor's message appears instead.
   */
  public final void updateMessage(String message) {
      if (messageText != null) {
          messageText.setText(message);
      }
  }

  @Override
  public final void dismiss()
  {
    try
    {
      // progressBar is null until onCreate. The catch makes dismiss on a dialog that was never
      // shown log the error instead of throwing.
      this.progressBar.setVisibility(View.GONE);
      super.dismiss();
      return;
    }
    catch (Exception localException)
    {
      Logger.logException(getClass(), localException);
    }
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout is inflated with no parent; its root must be a LinearLayout or this cast throws.
    LinearLayout localLinearLayout = (LinearLayout)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null);
    this.messageText = ((TextView)localLinearLayout.findViewById(R.id.tv_msga));
    this.messageText.setText(this.message);
    this.progressBar = ((ProgressBar)localLinearLayout.findViewById(R.id.progressBar_progress));
    setContentView(localLinearLayout);
    setCanceledOnTouchOutside(this.cancelOnOutside);
    super.setCancelable(true);
    // Registered here rather than in the constructor, so that progressBar already exists when the
    // listener runs.
    setOnDismissListener(new LoadingDialogDismissListener(this));
  }

  @Override
  public final void setCancelable(boolean flag)
  {
    super.setCancelable(flag);
  }

  @Override
  public final void setProgress(int progress)
  {
    // This must not run before onCreate, because progressBar is still null then.
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress(progress);
  }
}
