// Stand-in for Google Play services' Google+ sharing, which is not served: the builder makes a
// plain ACTION_SEND intent carrying the text in EXTRA_TEXT and the content URL as the intent's
// data, with the given type.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private String mText;
		private String mType;
		private Uri mContentUrl;

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			mText = text == null ? null : text.toString();
			return this;
		}

		public Builder setType(String type) {
			mType = type;
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mContentUrl = uri;
			return this;
		}

		public Intent getIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setDataAndType(mContentUrl, mType);
			intent.putExtra(Intent.EXTRA_TEXT, mText);
			return intent;
		}
	}
}
