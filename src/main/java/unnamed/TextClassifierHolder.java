/*
 * Plain holder for a TextClassifier and a TextView, with no behavior.
 */
package unnamed;

import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextClassifierHolder {

	public TextClassifier textClassifier;
	public TextView textView;

}
