// The start command of the app under its host (README): launches the launcher intent with the stand-ins running and
// prints what the app shows. Run only when named: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ottweb.MainActivity;
import com.example.ottweb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppHost.launch();
		int n = 0;
		for (Activity screen : AppHost.screens()) {
			say("screen " + ++n + ": " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : " (on screen)"));
			if (screen instanceof MainActivity) {
				HostWebView web = HostWebView.of(AppHost.portal((MainActivity) screen));
				for (HostWebView.Load load : web.loads())
					say("  WebView loads " + load);
				say("  JavaScript objects: " + web.javascriptInterfaces().keySet());
				say("  JavaScript calls: " + web.javascriptCalls());
				say("  welcome screen: " + (screen.findViewById(R.id.rl_welcome).getVisibility() == View.VISIBLE
						? "shown" : "gone, the portal shows"));
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			say("dialog " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing): " : " (closed): ")
					+ texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			say("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}

	private static void say(String line) {
		System.out.println("[start] " + line);
	}
}
