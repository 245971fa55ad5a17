/*
 * Collects a free-text report about the photo whose id arrives as PHOTO_ID and posts it, with the
 * organization mnemonic, to the report service. On success it closes with a confirmation; on
 * failure it stays open so the user can retry.
 */
package elreno.module.fancam;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.melrera.elreno.core.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.domain.ReportPhotoBody;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.ReportService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class ReportActivity extends ModuleActivity
{
    public static final String PHOTO_ID = "photoId";

    private EditText mReportEditText;
    private String mPhotoId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.report_content);
        }

        mReportEditText = findViewById(R.id.report_information);
    }

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        if ( extras != null && extras.containsKey(PHOTO_ID) )
        {
            mPhotoId = extras.getString(PHOTO_ID);
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.report_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The send action posts the typed text, with progress shown until a response arrives.
        if (item.getItemId() == R.id.action_send)
        {
            showProgress();
            final ReportPhotoBody reportPhotoBody = new ReportPhotoBody(mReportEditText.getText().toString());
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(ReportService.class)
                    .postReportPhoto(ElrenoConfig.organizationMnemonic(), mPhotoId, reportPhotoBody)
                    .enqueue(new Callback<ResponseBody>()
                    {
                        @Override
                        public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                            // A 2xx response confirms and closes. A 403 shows the
                            // user_exceed_reports message. Any other code is logged as a debug
                            // message and then handled like a network failure.
                            if (response.isSuccessful())
                            {
                                ElrenoLogger.showSuccess(getApplicationContext(),R.string.report_success_msg);
                                finish();
                            }
                            else if (response.code() == 403)
                            {
                                ElrenoLogger.showPrettyError(ReportActivity.this, response, R.string.user_exceed_reports);
                                ReportActivity.this.hideProgress();
                            }
                            else
                            {
                                ElrenoLogger.showDebugMessage(ReportActivity.this, response);
                                // The null throwable routes the error response through the same
                                // failure message and progress reset as a network error.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t)
                        {
                            ElrenoLogger.showPrettyError(ReportActivity.this, t, R.string.repot_failure_msg);
                            ReportActivity.this.hideProgress();
                        }
                    });

        }
        return super.onOptionsItemSelected(item);
    }
}
