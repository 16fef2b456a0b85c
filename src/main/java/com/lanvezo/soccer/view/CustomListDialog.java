/*
 * A title-less dialog that wraps one ListView from its layout. The adapter, click, selector and
 * selection setters pass straight through to that list, and the dismiss hook forwards to an
 * optional listener.
 */
package com.lanvezo.soccer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvezo.soccer.main.R;

/**
 * A dialog showing one list; dismissing it tells its listener.
 */
public class CustomListDialog extends Dialog {
	private final ListView listView;
	/**
	 * May stay null; the dismiss hook checks it, so no listener is needed.
	 */
	private ListDlgListener listener = null;

	public interface ListDlgListener {
		void onDlgDismiss();
	}

	public CustomListDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_listdlg);
		listView = (ListView) findViewById(R.id.listview);
		// Installed once in the constructor; it reads the listener field at dismiss time, so
		// setListener() can be called later.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null)
					listener.onDlgDismiss();
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	public void setSelector(int resId) {
		listView.setSelector(resId);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setListener(ListDlgListener listener) {
		this.listener = listener;
	}
}
