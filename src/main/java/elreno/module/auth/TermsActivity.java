/*
 * Shows the terms and records their acceptance. The terms HTML is requested asynchronously for the
 * configured organization. If the call fails, returns a non-success status or yields no
 * terms-of-service text, a locally built sentence with clickable terms and privacy links is shown
 * instead. Either path sets the text, enables the agree button and hides progress. Agreeing stores
 * the acceptance in settings and finishes with RESULT_OK.
 */
package elreno.module.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.TermsConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;

public class TermsActivity extends AuthActivity {

    public static final int TERMS_REQUEST = 1;
    private Button mAgreeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before mAgreeBtn is assigned. This still works because Retrofit's enqueue callbacks
        // are delivered later on the main thread, after onCreate has returned.
        initTermsText();

        mAgreeBtn = findViewById(R.id.agreeButtonTerms);
        // Only this path sets a result; leaving by back finishes with the platform default
        // RESULT_CANCELED.
        mAgreeBtn.setOnClickListener(v -> {
            final ElrenoProxy ctx = ElrenoProxy.getInstance();
            ctx.getSettings().setHasAcceptedTerms(true);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public int getContentResourceID() {
        return R.layout.activity_terms;
    }

    private void initTermsText() {
        TextView termsHdrText = findViewById(R.id.termsHeaderText);

        final TextView termsDescText = findViewById(R.id.termsDescText);
        // Both text views are optional in the layout, and every later use of them is null-checked.
        if (termsDescText != null) {
            termsDescText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (termsHdrText != null) {
            termsHdrText.setText(ResourceUtil.getBrandedStringByName("terms_header_text"));
        }

        // Hidden only inside the callbacks, once some text has been set.
        showProgress();

        final RetrofitConfigService configService
            = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class);

        Call<List<ConfigWrapper<TermsConfig>>> configCall = configService.getTermsConfig(ElrenoConfig.organizationMnemonic());

        configCall.enqueue(new Callback<List<ConfigWrapper<TermsConfig>>>()
        {
            @Override
            public void onResponse(Call<List<ConfigWrapper<TermsConfig>>> call, Response<List<ConfigWrapper<TermsConfig>>> response) {
                if (response.isSuccessful()) {
                    TermsConfig config = null;
                    // Entries without a type are skipped; if several are TERMS_OF_SERVICE, the
                    // last one's config wins.
                    for (ConfigWrapper<TermsConfig> cw : response.body()) {
                        if (cw.typeCd != null && cw.typeCd.key != null) {
                            if (cw.typeCd.key == ConfigTypeCode.TERMS_OF_SERVICE) {
                                config = cw.config;
                            }
                        }
                    }

                    // A matching entry whose terms are null also falls back, as does an empty
                    // list.
                    if (config == null || config.terms == null) {
                        setLocalConfigValues();
                    } else {
                        if (config.terms != null) {
                            if (termsDescText != null) {
                                termsDescText.setText(Html.fromHtml(config.terms));
                            }
                            mAgreeBtn.setEnabled(true);
                            hideProgress();
                        }
                    }
                } else {
                    // A non-2xx response is routed to onFailure with a null Throwable, which
                    // ignores it and shows the local text.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<ConfigWrapper<TermsConfig>>> call, Throwable t) {
                setLocalConfigValues();
            }

            // Builds "<formatted terms sentence> <terms link> and <privacy link>.". Each link is a
            // span over its whole string that opens its URL string resource with ACTION_VIEW and
            // is coloured with the colour resource found through clientThemeTextColor.
            private void setLocalConfigValues() {
                SpannableString sp1 = new SpannableString(getString(R.string.app_terms_link));
                sp1.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.si_terms_link)));
                        startActivity(i);
                    }
                }, 0, sp1.length(), 0);

                TypedValue val = new TypedValue();
                // resolveRefs is true, so resourceId points at the final resource used for both
                // link colours.
                getTheme().resolveAttribute(R.attr.clientThemeTextColor, val, true);
                sp1.setSpan(new ForegroundColorSpan(getResources().getColor(val.resourceId)), 0, sp1.length(), 0);

                SpannableString sp2 = new SpannableString(getString(R.string.app_privacy_link));
                sp2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.si_privacy_link)));
                        startActivity(i);
                    }
                }, 0, sp2.length(), 0);
                sp2.setSpan(new ForegroundColorSpan(getResources().getColor(val.resourceId)), 0, sp2.length(), 0);

                // The sign_in_screen_terms format receives the branded team_app_string as its
                // argument.
                CharSequence termsTxt = TextUtils.concat(getResources().getString(R.string.sign_in_screen_terms,
                    ResourceUtil.getBrandedStringByName("team_app_string")), " ", sp1, " and ", sp2, ".");

                if (termsDescText != null) {
                    // SPANNABLE keeps the spans, and the LinkMovementMethod set earlier is what
                    // makes them respond to taps.
                    termsDescText.setText(termsTxt, TextView.BufferType.SPANNABLE);
                }

                mAgreeBtn.setEnabled(true);
                hideProgress();
            }
        });
    }
}
