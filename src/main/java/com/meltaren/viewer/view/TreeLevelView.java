/*
 * Shows one tree level as a raised list whose rows come from a TreeLevelAdapter. Tapping an item
 * whose type asks for info opens a dialog with its value and a copy button; any other tap is
 * passed to the level controller. Running it as a Runnable tells the adapter that its data
 * changed, so it can be posted to refresh the list.
 */
package com.meltaren.viewer.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.meltaren.viewer.R;
import com.meltaren.viewer.model.Item;

public class TreeLevelView extends ListView implements AdapterView.OnItemClickListener, Runnable {
    public final TreeLevelCtrl controller;

    public TreeLevelView(Context context, TreeLevelCtrl controller, int levelPosition) {
        super(context);
        this.controller = controller;
        // Adding one keeps ids distinct per level and keeps level 0 off id 0; level 2, for
        // example, gets id 3.
        this.setId(levelPosition + 1);
        this.setOnItemClickListener(this);
        // An elevated view takes its default shadow outline from its background, so the opaque
        // background set next goes with this elevation.
        ViewCompat.setElevation(this, 50);
        this.setBackgroundResource(R.color.windowBackground);

        TreeLevelAdapter adapter = new TreeLevelAdapter(controller, context);
        this.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is read from the controller by position, the same list the adapter draws
        // from.
        final Item item = this.controller.getContent().get(position);
        if (item.getType().showInfo()) {
            // One listener serves both buttons: only the neutral copy button copies, and both
            // close the dialog.
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The item's name becomes the clip label and its value the copied text.
                        ClipData clip = ClipData.newPlainText(item.getName(), item.getValue());
                        cm.setPrimaryClip(clip);
                        Toast.makeText(getContext(), "Value copied to clipboard", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext())
                    .setTitle(item.getName())
                    .setMessage(item.getValue())
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNeutralButton(android.R.string.copy, onClickListener);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            this.controller.onItemClicked(position);
        }
    }

    @Override
    public void run() {
        TreeLevelAdapter adapter = (TreeLevelAdapter) this.getAdapter();
        // The adapter can be null when no adapter is set, so the refresh is skipped then.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
