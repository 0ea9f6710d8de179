/*
 * Button listener for the alert dialog; its click handler runs no code, so a tap only lets the
 * dialog close.
 */
package com.altavel.adsdk;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	private AdWebChromeClient owner;

	DialogDismissListener(AdWebChromeClient owner)
	{

	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
