package com.zennevia.pedometer;

import android.content.DialogInterface;
import android.view.View;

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
    // This runs on every dismissal, including a cancel by the back key.
    this.dialog.progressBar.setVisibility(View.GONE);
  }
}
