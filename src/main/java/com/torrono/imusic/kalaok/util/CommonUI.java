/*
 * Static helpers that look up a view by id, under an Activity or a parent View, and apply one
 * change to it: text, hint, visibility, background, image, click or item listeners, adapters,
 * tags, focus or enabled state. Each helper does nothing when the view is not found, and most also
 * return early on a null owner or an id of 0, so callers can pass optional ids. Some check the
 * view's type with an exact class match (getClass() ==), which rejects subclasses, while others
 * use instanceof; the choice decides whether, say, an EditText counts as a TextView. Other helpers
 * build alert dialogs, read an EditText as a string or integer, launch the APK installer and
 * decode bitmaps from assets.
 */
package com.torrono.imusic.kalaok.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUI {
	
	/**
	 * Builds and shows a dialog only when aMsg is non-null; a null message returns without showing
	 * anything. A null title or null button text just leaves that part out, so null button text
	 * gives a dialog with no button.
	 */
	public static void showMessage(Context contxt, String aTitle, String aMsg, String aButtonText,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(contxt);
		if (aTitle != null) aBuilder.setTitle(aTitle);
		if (aMsg != null) {
			aBuilder.setMessage(aMsg);
			if (aButtonText != null) aBuilder.setPositiveButton(aButtonText, onClickListener);
			aBuilder.create().show();
		}
	}

	public static void showMessage(Context contxt, String aMsg, DialogInterface.OnClickListener onClickListener) {
		// Delegates with an empty title and a fixed positive-button label; the caller's listener
		// handles the press.
		showMessage(contxt, "", aMsg, "\u0237\ufffd\ufffd", onClickListener);
	}
	

	public static void showMessage(Context contxt, String aTitle, String aMsg, DialogInterface.OnClickListener onClickListener) {
		showMessage(contxt, aTitle, aMsg, "\u0237\ufffd\ufffd", onClickListener);
	}

	/**
	 * Same as the title-less form, but supplies a listener whose only action is to dismiss the
	 * dialog.
	 */
	public static void showMessage(Context contxt, String aMsg) {
		showMessage(contxt, "", aMsg, "\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public static void showMessage(Context contxt, String aTitle, String aMsg) {
		showMessage(contxt, aTitle, aMsg, "\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Two-button dialog with setCancelable(false), so back or an outside tap cannot close it and
	 * it closes only through one of its buttons; title and message are set even when null.
	 */
	public static void showMessage(Context contxt, String aTitle, String aMsg, DialogInterface.OnClickListener lOnPositive,
			DialogInterface.OnClickListener lOnNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
		builder.setTitle(aTitle).setMessage(aMsg).setCancelable(false)
				.setPositiveButton("\u0237\ufffd\ufffd", lOnPositive)
				.setNegativeButton("\u0221\ufffd\ufffd", lOnNegative);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
	 */
	public static void setViewVisable(Activity aActivity, int res, boolean isVisable) {
		View v = aActivity.findViewById(res);
		if (v != null) {
			v.setVisibility(isVisable ? View.VISIBLE : View.GONE);
		}

	}

	public static void setViewVisable(View parent, int res, boolean isVisable) {
		View view = parent.findViewById(res);
		if (view != null) view.setVisibility(isVisable ? View.VISIBLE : View.GONE);
	}

	public static void setTextViewString(Activity aActivity, int res, SpannableStringBuilder aCharSequence) {
		View v = aActivity.findViewById(res);
		// getClass() == TextView.class matches only a plain TextView; a Button or EditText under
		// this id is left unchanged.
		if (v != null && v.getClass() == TextView.class) {
			((TextView) v).setText(aCharSequence);
		}
	}

	public static void setTextViewString(Activity aActivity, int res, int resContent) {
		View v = aActivity.findViewById(res);
		if (v != null && v.getClass() == TextView.class) {
			TextView textView = (TextView) v;
			String content = aActivity.getResources().getString(resContent);
			textView.setText("" + content);
		}
	}

	public static void setTextViewString(View parent, int res, SpannableStringBuilder aCharSequence) {
		View v = parent.findViewById(res);
		if (v != null && v.getClass() == TextView.class) {
			((TextView) v).setText(aCharSequence);
		}

	}

	public static void setupViewOnClick(Activity aActivity, int res, View.OnClickListener aOnClickListener) {
		View v = aActivity.findViewById(res);
		if (v != null) {
			v.setOnClickListener(aOnClickListener);
		}
	}

	public static void setupViewOnClick(View layout, int res, View.OnClickListener aOnClickListener) {
		if (layout != null) {
			View v = layout.findViewById(res);
			if (v != null) {
				v.setOnClickListener(aOnClickListener);
			}
		}
	}

	public static void setViewOnClick(Activity activity, int res, final View.OnClickListener l) {
		// Unlike setupViewOnClick, this also treats an id of 0 as absent and returns without a
		// lookup.
		if (activity == null || res == 0) return;

		View view = activity.findViewById(res);
		if (view != null) {
			view.setOnClickListener(l);
		}
	}

	public static void setViewOnClick(View parent, int res, final View.OnClickListener l) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null) {
			view.setOnClickListener(l);
		}
	}

	/**
	 * The found view is cast to AdapterView without a type check, so the id must name an
	 * AdapterView or a ClassCastException is thrown.
	 */
	public static void setupAdapterViewOnItemClickListener(Activity aActivity, int res, AdapterView.OnItemClickListener aOnItemClickListener) {
		if (aActivity != null) {

			View v = aActivity.findViewById(res);
			if (v != null) {
				((AdapterView<?>) v).setOnItemClickListener(aOnItemClickListener);
			}
		}
	}

	/**
	 * instanceof accepts TextView subclasses too, so unlike the SpannableStringBuilder overloads
	 * this also sets text on a Button or EditText.
	 */
	public static void setTextViewString(Activity aActivity, int res, String text) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null && view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(text);
		}
	}

	public static void setTextViewShadow(Activity aActivity, int res) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null && view instanceof TextView) {
			TextView tv = (TextView)view;
			// Black shadow with radius 3, offset 3 pixels right and 3 pixels down.
			tv.setShadowLayer(3, 3, 3, Color.BLACK);
		}
	}


	public static void setTextViewString(Activity aActivity, int res, Spanned text) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null && view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(text);
		}
	}

	public static void setTextViewString(View parent, int res, String text) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null && view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setText(text);
		}

	}

	/**
	 * Returns null when the activity or id is missing, the view is absent, or the view is not
	 * exactly an EditText (a subclass such as AutoCompleteTextView is rejected); otherwise the
	 * current text, possibly empty.
	 */
	public static String getEditTextString(Activity aActivity, int res) {
		if (aActivity == null || res == 0) {
			return null;
		}
		String content = null;
		View v = aActivity.findViewById(res);
		if (v != null && v.getClass() == EditText.class) {
			EditText editText = (EditText) v;
			content = editText.getEditableText().toString();
		}
		return content;
	}

	public static String getTextViewString(Activity aActivity, int res) {
		if (aActivity == null || res == 0) return null;

		String content = null;
		View v = aActivity.findViewById(res);
		// Exact class match, so an EditText or Button under this id yields null rather than its
		// text.
		if (v != null && v.getClass() == TextView.class) {
			TextView textView = (TextView) v;
			content = textView.getText().toString();
		}
		return content;
	}

	public static String getEditTextString(View parent, int res) {
		if (parent == null || res == 0) return null;

		String content = null;
		View v = parent.findViewById(res);
		if (v != null && v.getClass() == EditText.class) {
			EditText editText = (EditText) v;
			content = editText.getEditableText().toString();
		}
		return content;
	}

	/**
	 * Parses only a leading integer: "42abc" gives 42 and "-7 kg" gives -7, while "abc", " 5" with
	 * a leading space, or an empty or missing field give 0.
	 */
	public static int getEditTextInt(Activity aActivity, int res) {
		int result = 0;
		String text = getEditTextString(aActivity,res);
		if (text == null || text.length() == 0) {
			return result;
		}
		// Anchored with ^, so digits later in the text, as in "x12", are not found.
		Pattern p = Pattern.compile("^-?\\d+");
		Matcher m = p.matcher(text);
		if (m.find()) {
			try {
				result = Integer.parseInt(m.group());
			} catch (NumberFormatException e) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Same parsing as the Activity overload; empty text needs no separate check because the
	 * pattern cannot match it.
	 */
	public static int getEditTextInt(View parent, int res) {
		String text = getEditTextString(parent, res);
		if (text == null) return 0;

		Pattern p = Pattern.compile("^-?\\d+");
		Matcher m = p.matcher(text);
		if (!m.find()) return 0;
		try {
			return Integer.parseInt(m.group());
		} catch (NumberFormatException e) {
			return 0;
		}
	}	

	public static void setEditTextString(Activity aActivity, int res, String aContent) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null) {
			// Exact class comparison: only a plain EditText receives the text, not a subclass.
			Class c = view.getClass();
			if (EditText.class == c) {
				((EditText) view).setText(aContent);
			}
		}
	}

	public static void setEditTextString(View parent, int res, String aText) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null) {
			Class c = view.getClass();
			if (EditText.class == c) {
				((EditText) view).setText(aText);
			}
		}
	}

	public static void setTextViewHintString(Activity aActivity, int res, String aContent) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null && view instanceof TextView) {
			((TextView) view).setHint(aContent);
		}

	}

	public static void setTextViewHintString(View parent, int res, String aText) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null && view instanceof TextView) {
			((TextView) view).setHint(aText);
		}
	}

	/**
	 * addTextChangedListener adds rather than replaces, so registering the same watcher twice
	 * makes each edit notify it twice.
	 */
	public static void setEditTextChangeListener(Activity aActivity, int res, TextWatcher watcher) {
		if (aActivity == null || res == 0) return;

		View view = aActivity.findViewById(res);
		if (view != null) {
			Class c = view.getClass();
			if (EditText.class == c) {
				((EditText) view).addTextChangedListener(watcher);
			}
		}

	}

	public static void setEditTextChangeListener(View parent, int res, TextWatcher watcher) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null) {
			Class c = view.getClass();
			if (EditText.class == c) {
				((EditText) view).addTextChangedListener(watcher);
			}
		}
	}

	public static void setViewBackground(View parent, int child, int resBitmap) {
		if (parent == null || child == 0) return;

		View view = parent.findViewById(child);
		if (view != null) {
			view.setBackgroundResource(resBitmap);
		}
	}

	public static void setViewBackground(View parent, int child, Bitmap bitmap) {
		if (parent == null || child == 0) return;

		View view = parent.findViewById(child);
		if (view == null) return;
		// Wraps the bitmap in a drawable so it can serve as the view's background.
		BitmapDrawable d = new BitmapDrawable(bitmap);
		view.setBackgroundDrawable(d);
	}

	public static void setViewBackground(Activity activtiy, int child, Bitmap bmp) {
		if (activtiy == null || child == 0) return;

		View view = activtiy.findViewById(child);
		if (view == null) return;

		BitmapDrawable d = new BitmapDrawable(bmp);
		view.setBackgroundDrawable(d);
	}

	public static void setViewBackground(Activity activtiy, int child, int resBmp) {
		if (activtiy == null || child == 0) return;

		View view = activtiy.findViewById(child);
		if (view != null) {
			view.setBackgroundResource(resBmp);
		}
	}

	/**
	 * color is a packed ARGB colour value, not a resource id, and fills the whole background.
	 */
	public static void setViewBackground(Activity activtiy, int child, int color, int flag) {
		if (activtiy == null || child == 0) return;

		View view = activtiy.findViewById(child);
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}

	/**
	 * Chooses resTrue or resFalse by isTrue, so a two-state toggle needs one call.
	 */
	public static void setViewBackground(View parent, int child, int resTrue, int resFalse, boolean isTrue) {
		if (parent == null || child == 0) return;

		View view = parent.findViewById(child);
		if (view != null) {
			view.setBackgroundResource(isTrue ? resTrue : resFalse);
		}
	}

	public static void setViewBackground(Activity activtiy, int child, int resTrue, int resFalse, boolean isTrue) {
		if (activtiy == null || child == 0) return;

		View view = activtiy.findViewById(child);
		if (view != null) {
			view.setBackgroundResource(isTrue ? resTrue : resFalse);
		}
	}

	public static void setImageViewSource(Activity aActivity, int child, int resBitmap) {
		if (aActivity == null || child == 0) return;

		View view = aActivity.findViewById(child);
		// instanceof accepts ImageView subclasses such as ImageButton as well.
		if (view != null && view instanceof ImageView) {
			((ImageView) view).setImageResource(resBitmap);
		}
	}

	public static void setImageViewSource(View parent, int child, int resBitmap) {
		if (parent == null || child == 0) return;

		View view = parent.findViewById(child);
		if (view == null || !(view instanceof ImageView)) return;

		((ImageView) view).setImageResource(resBitmap);
	}

	public static void setImageViewSource(Activity activity, int child, Bitmap img) {
		if (activity == null || child == 0) return;

		View view = activity.findViewById(child);
		if (view == null || !(view instanceof ImageView)) return;

		((ImageView) view).setImageBitmap(img);
	}

	public static void setImageViewSource(View parent, int child, Bitmap img) {
		if (parent == null || child == 0) return;
		View view = parent.findViewById(child);
		if (view == null || !(view instanceof ImageView)) return;
		((ImageView) view).setImageBitmap(img);
	}

	public static void changeImageViewSource(Activity aActivity, int child, int resTrue, int resFalse, boolean isTrue) {
		if (aActivity == null || child == 0) return;
		View view = aActivity.findViewById(child);
		if (view != null && view instanceof ImageView) {
			((ImageView) view).setImageResource(isTrue ? resTrue : resFalse);
		}
	}

	public static void setListViewAdapter(Activity aActivity, int res, ListAdapter aAdapter) {
		if (aActivity == null || res == 0) return;
		View v = aActivity.findViewById(res);
		// Exact class match: a ListView subclass under this id gets no adapter, whereas
		// setAdapterViewAdapter accepts any AdapterView.
		if (v != null && v.getClass() == ListView.class) {
			ListView listView = (ListView) v;
			listView.setAdapter(aAdapter);
		}
	}

	public static void setAdapterViewAdapter(Activity aActivity, int res, ListAdapter aAdapter) {
		if (aActivity == null || res == 0) return;

		View v = aActivity.findViewById(res);
		// Raw cast without a type check: a view that is not an AdapterView throws
		// ClassCastException here.
		if (v != null) {
			((AdapterView) v).setAdapter(aAdapter);
		}
	}

	public static void setAbsListViewOnScrollListener(Activity aActivity, int res, AbsListView.OnScrollListener onScrolListener) {
		if (aActivity == null || res == 0) return;

		View v = aActivity.findViewById(res);
		if (v != null && v instanceof AbsListView) {
			((AbsListView) v).setOnScrollListener(onScrolListener);
		}
	}

	public static void setListViewItemClickListener(Activity aActivity, int res, AdapterView.OnItemClickListener aOnItemClickListener) {
		if (aActivity != null) {
			View view = aActivity.findViewById(res);
			if (view != null && view.getClass() == ListView.class) {
				((ListView) view).setOnItemClickListener(aOnItemClickListener);
			}
		}
	}

	public static void setAdapterViewItemClickListener(Activity aActivity, int res, AdapterView.OnItemClickListener aOnItemClickListener) {
		if (aActivity != null) {
			View view = aActivity.findViewById(res);
			if (view != null) {
				((AdapterView<?>) view).setOnItemClickListener(aOnItemClickListener);
			}
		}
	}

	public static void setViewFocus(Activity aActivity, int res) {
		if (aActivity == null || res == 0) return;

		View v = aActivity.findViewById(res);
		if (v != null) {
			v.requestFocus();
		}
	}

	public static void setViewTag(Activity activity, int res, Object aTag) {
		if (activity == null || res == 0) return;

		View view = activity.findViewById(res);
		if (view != null) {
			view.setTag(aTag);
		}
	}

	public static void setViewTag(Activity activity, int res, int key, Object tag) {
		if (activity == null || res == 0) return;

		View view = activity.findViewById(res);
		if (view != null) {
			view.setTag(key, tag);
		}
	}

	public static void setViewTag(View parent, int res, Object tag) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null) {
			view.setTag(tag);
		}
	}

	public static void changeViewBackground(Activity aActivity, boolean status, int resView, int resTrue, int resFalse) {
		View v = aActivity.findViewById(resView);
		if (v != null) {
			if (status) {
				v.setBackgroundResource(resTrue);
			} else {
				v.setBackgroundResource(resFalse);
			}
		}
	}

	/**
	 * Returns the toString() of the adapter item at the current selection, or null when the
	 * activity or an exact Spinner is missing; the spinner needs an adapter and a selected item.
	 */
	public static String getSpinnerSelectedText(Activity aActivity, int resSp) {
		String result = null;
		if (aActivity != null) {
			View view = aActivity.findViewById(resSp);
			if (view != null && view.getClass() == Spinner.class) {
				Spinner sp = (Spinner) view;
				result = sp.getAdapter().getItem(sp.getSelectedItemPosition()).toString();
			}
		}
		return result;
	}

	public static void setSpinnerSelectedListener(Activity aActivity, int resSp, AdapterView.OnItemSelectedListener aOnItemSelectedListener) {
		if (aActivity != null) {
			View view = aActivity.findViewById(resSp);
			if (view != null && view.getClass() == Spinner.class) {
				Spinner sp = (Spinner) view;
				sp.setOnItemSelectedListener(aOnItemSelectedListener);

			}
		}

	}

	/**
	 * Besides disabling, this replaces the background with solid gray, and enabling the view later
	 * does not bring the old background back.
	 */
	public static void setViewDisable(Activity aActivity, int res) {
		if (aActivity == null || res == 0) return;
		View v = aActivity.findViewById(res);
		if (v != null) {
			v.setEnabled(false);
			v.setBackgroundColor(Color.GRAY);

		}
	}

	public static void setViewDisable(View parent, int res) {
		if (parent == null || res == 0) return;
		View v = parent.findViewById(res);
		if (v != null) {
			v.setEnabled(false);
			v.setBackgroundColor(Color.GRAY);
		}
	}

	/**
	 * setEnabled(false) also stops focus and typing, so the field becomes read-only and is drawn
	 * as disabled.
	 */
	public static void setEditable(Activity activity, int res, boolean isEditable) {
		if (activity == null || res == 0) return;

		View view = activity.findViewById(res);
		if (view != null && view instanceof EditText) {
			EditText text = (EditText) view;
			text.setEnabled(isEditable);
		}
	}

	// Opens the system package installer for the given APK file
	public static void startInstall(Activity activity, String fileName) {
		if (activity == null || fileName == null) return;

		// file: URI for the path as passed; with the APK MIME type set below, this ACTION_VIEW
		// intent resolves to the installer.
		Uri uri = Uri.fromFile(new File(fileName));
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(install);
	}

	/**
	 * Decodes a bitmap from the app's assets, filename being a path inside that folder. Returns
	 * null on a null context, a missing asset, data the decoder cannot read, or running out of
	 * memory; once opened, the stream is closed in every case.
	 */
	public static Bitmap loadAssertBitmap(Context context, String filename) {
		if (context == null) return null;

		InputStream istr = null;
		Bitmap bmp = null;

		try {
			istr = context.getAssets().open(filename);
			bmp = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bmp = null;
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmp;
	}

}
