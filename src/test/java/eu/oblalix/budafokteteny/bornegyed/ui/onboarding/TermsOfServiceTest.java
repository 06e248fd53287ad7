/*
 * Builds the main activity, reads the description view's text as a Spanned and requires exactly
 * two clickable spans in it. Each span is clicked in turn; Robolectric records the started intent
 * instead of launching it, so each must be a VIEW intent whose data equals the matching terms or
 * privacy URI constant from AppConstants.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.core.AppConstants;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The two links of the terms screen.
 */
public class TermsOfServiceTest extends AppTestBase {
    @Test
    public void linksOpenTheTermsAndThePrivacyPolicy() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TextView description = activity.findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        // The spans are clicked in the order getSpans returns them; the first is expected to open
        // the terms and the second the privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(description);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(AppConstants.termsUri, terms.getData());

        links[1].onClick(description);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppConstants.privacyUri, privacy.getData());
    }
}
