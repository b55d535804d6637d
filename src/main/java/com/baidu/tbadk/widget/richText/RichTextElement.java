/*
 * Turns one JSON rich text item into an element with a power-of-two type flag, then into styled
 * text. parse maps the item's type number to that flag and keeps either media data or a text and
 * link pair, and it may demote an item to plain text. toSpannable builds plain text, clickable
 * link and mention spans, an icon ImageSpan, or a video line with a leading icon. Icon drawables
 * it creates are added to the caller's list.
 */
package com.baidu.tbadk.widget.richText;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.baidu.adp.base.Logger;
import com.baidu.tbadk.imageManager.IconResourceManager;
import com.baidu.tbadk.imageManager.IconSize;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RichTextElement {
	private int type;
	private RichTextUtil data;
	private RichTextMedia media;

	public RichTextElement() {
		type = 0;
		data = null;
		media = null;
	}

	public final int getType() {
		return type;
	}

	/**
	 * Media is only exposed for type 8 elements.
	 */
	public final RichTextMedia getMedia() {
		if (type != 8) {
			return null;
		} else {
			return media;
		}
	}

	/**
	 * Builds the video icon through the icon branch of toSpannable with the code "video_icon"; if
	 * no resource is registered for that code the result is null and callers skip it.
	 */
	private static CharSequence buildVideoIcon(Context context, ArrayList dws) {
		RichTextElement iconEle = new RichTextElement();
		RichTextUtil iconText = new RichTextUtil("video_icon", " ");
		iconEle.type = 4;
		iconEle.data = iconText;
		iconEle.media = null;
		return iconEle.toSpannable(context, dws);
	}

	/**
	 * Only video elements (type 32) report text, which toSpannable also uses as the click value.
	 */
	public final String getText() {
		if (type != 32 || data == null) {
			return null;
		} else {
			return data.getText();
		}
	}

	/**
	 * Adds a trailing space when it is missing and spans all but that last character, so the click
	 * area stops before the text that follows; e.g. "abc" becomes "abc " spanned over 0 to 3. Flag
	 * 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Null text gives null.
	 */
	private static SpannableString buildLinkSpan(Context context, int type,
			String text, String value) {
		SpannableString title = null;
		if (text != null) {
			if (!text.endsWith(" ")) {
				text += " ";
			}
			title = new SpannableString(text);
			RichTextClickSpan span = new RichTextClickSpan(context, type, value);
			title.setSpan(span, 0, text.length() - 1, 33);
		}
		return title;
	}

	public final CharSequence toSpannable(Context context, ArrayList dws) {
		CharSequence result;
		result = null;
		SpannableStringBuilder sb;
		switch (type) {
		case 0:
			break;

		case 1:
			if (type == 1 && data != null) {
				result = new SpannableString(data.getText());
			}
			break;

		case 2:
			if (type == 2 && data != null) {
				String text = data.getText();
				String value = data.getLink();
				result = buildLinkSpan(context, type, text, value);
			}
			break;

		case 4:
			// Here text holds the icon code and link holds the display name (the bracketed code
			// set by parse). The ImageSpan covers the name and leaves the trailing space as text,
			// and the drawable gets zero-size bounds when no icon size is known.
			if (type == 4 && data != null && data.getText() != null
					&& data.getLink() != null) {
				String icode = data.getText();
				String iname = data.getLink();
				int iresid = IconResourceManager.getInstance().getResourceId(icode);
				if (iresid != 0) {
					SpannableString ss = new SpannableString(iname + " ");
					result = ss;
					RichTextDrawable drawable = new RichTextDrawable(context,
							iresid);
					// Collected drawables let the caller resize or extend them later.
					if (dws != null) {
						dws.add(drawable);
					}
					IconSize imgInfo = IconResourceManager.getInstance().getIconSize(icode);
					if (imgInfo != null) {
						drawable.setBounds(new Rect(0, 0, imgInfo.getWidth(),
								imgInfo.getHeight()));
					} else {
						drawable.setBounds(new Rect(0, 0, 0, 0));
					}
					ss.setSpan(new ImageSpan(drawable, 0), 0, iname.length(),
							33);
				}
			}
			break;

		case 16:
			if (type == 16 && data != null) {
				String text = data.getText();
				String value = data.getLink();
				result = buildLinkSpan(context, type, text, value);
			}
			break;

		case 32:
			sb = new SpannableStringBuilder();
			if (type == 32 && data != null) {
				sb.append("\u89C6\u9891\uFF1A");
				CharSequence icon = buildVideoIcon(context, dws);
				if (icon != null) {
					sb.append(icon);
				}
				String text = data.getText();
				// Text and value both come from the text field, so a tap passes the shown text to
				// onVideoClicked.
				String value = data.getText();
				SpannableString ss = buildLinkSpan(context, type, text, value);
				if (ss != null) {
					sb.append(ss);
				}
			}
			result = sb;
			break;

		case 128:
			sb = new SpannableStringBuilder();
			if (type == 128 && data != null) {
				CharSequence icon = buildVideoIcon(context, dws);
				if (icon != null) {
					sb.append(icon);
				}
				// For P2P video the link field is both shown and passed to onVideoP2PClicked.
				String text = data.getLink();
				String value = data.getLink();
				SpannableString ss = buildLinkSpan(context, type, text, value);
				if (ss != null) {
					sb.append(ss);
				}
			}
			result = sb;
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Maps type numbers 0, 1, 2, 3, 4, 5, 6 and 8 to flags 1, 2, 4, 8, 16, 32, 64 and 128; 7 and
	 * unknown numbers become 0, and toSpannable returns null for 0.
	 */
	public final void parse(JSONObject obj) {
		int t;
		try {
			t = obj.optInt("type", 0);
			switch (t) {
			case 0:
				type = 1;
				break;

			case 1:
				type = 2;
				break;

			case 2:
				type = 4;
				break;

			case 4:
				type = 16;
				break;

			case 3:
				type = 8;
				break;

			case 5:
				type = 32;
				break;

			case 6:
				type = 64;
				break;

			case 8:
				type = 128;
				break;

			case 7:
			default:
				type = 0;
				break;
			}
			// Type 8 keeps only media. Type 16 stores the item's text with its uid as the link, so
			// a tap sends the uid to onAtClicked.
			if (type == 8) {
				media = new RichTextMedia(obj);
			} else if (type == 16) {
				data = new RichTextUtil(obj.optString("text"), obj
						.optString("uid"));
			} else {
				data = new RichTextUtil(obj);
				// When the item's text has no icon resource, the element falls back to plain text
				// showing the bracketed code, e.g. c "abc" gives "[abc]"; otherwise the bracketed
				// code becomes the display name.
				if (type == 4) {
					String code = "[" + obj.optString("c") + "]";
					int iresid = IconResourceManager.getInstance().getResourceId(data.getText());
					if (iresid <= 0) {
						type = 1;
						// 原始文本需要加上[ ]
						data.setText(code);
					} else {
						data.setLink(code);
					}
				} else if (type == 128) {
					type = 1;
					data.setText(data.getLink());
				}
			}
			// Plain text keeps its newlines; for every other kind that has data, newlines are
			// removed from both text and link.
			if (type != 1&&data!=null) {
				data.trimNewlines();
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
}
