/*
 * Shows the help layout in a title-less window; either of its two close buttons finishes the
 * activity and returns to whatever started it.
 */
package evdetec.misukix2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class MisukixHelp extends Activity {
	Button closeHelpButtDe;
	Button closeHelpButtEn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		addListenerOnButton();
	}

	public void addListenerOnButton() {

		// Both buttons get an identical listener that only calls finish.
		closeHelpButtDe = findViewById(R.id.helpclosebuttde);
		closeHelpButtDe.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		
		closeHelpButtEn = findViewById(R.id.helpclosebutten);
		closeHelpButtEn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}

}
