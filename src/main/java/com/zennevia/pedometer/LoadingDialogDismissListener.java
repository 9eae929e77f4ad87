package com.zennevia.pedometer;

import android.content.DialogInterface;

final class LoadingDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final LoadingDialog dialog;

  LoadingDialogDismissListener(LoadingDialog loadingDialog)
  {
    this.dialog = loadingDialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    // 8 is View.GONE. This runs on every dismissal, including a cancel by the back key.
    this.dialog.progressBar.setVisibility(8);
  }
}
