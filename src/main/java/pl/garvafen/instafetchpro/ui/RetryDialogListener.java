/*
 * When the dialog is clicked, retries the owner's operation with its context and parameter, unless
 * the request was cancelled. Which button was pressed is ignored.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {

    final RetryRequest owner;

    RetryDialogListener(RetryRequest retryRequest) {
        owner = retryRequest;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!owner.cancelled) {
            RetryHelper.retry(owner.context, owner.operation, owner.parameter);
        }
    }
}
