/*
 * Runs the account settings screen: e-mail opt-in, auto check-in, push notifications and topics,
 * terms links, and links to the profile, password and connected-accounts screens. onResume clones
 * the manager's account into mMutableAccount, builds every section through updateViews, then
 * registers for profile-update callbacks, which close the progress indicator; onPause unregisters.
 * Switch listeners edit the clone and send it through updateAccount, while config requests decide
 * whether the terms, multisport and auto check-in sections appear. Two asynchronous topic requests
 * share mPushCounter, mPushClicked and the two subscription lists, so a tap on the notifications
 * link that arrives before they finish is served once the counter reaches zero.
 */
package elreno.module.profile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.config.AutoCheckInConfig;
import com.melrera.elreno.fan360.config.ConfigTypeCode;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.SubOrgConfig;
import com.melrera.elreno.fan360.config.ViewDescriptorConfig;
import com.melrera.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.melrera.elreno.fan360.enums.EmailStatusTypeCode;
import com.melrera.elreno.fan360.enums.OptInChannelTypeCode;
import com.melrera.elreno.fan360.enums.OptInValueTypeCode;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;
import com.melrera.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.NewPushManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ElrenoActivity;
import elreno.module.dimension.card.ResendVerificationDialogFragment;
import elreno.module.dimension.card.VerificationNeedEmailDialog;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.ProfilePasswordChangeDialogFragment;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;

public class SettingsActivity extends ElrenoActivity implements OnProfileUpdatedListener, ProfilePasswordChangeDialogFragment.OnPasswordChangedListener {
  /**
   * Working copy of the account, built with clone() in onResume and replaced by the account passed
   * to onProfileUpdateSucceeded. It stays null until onResume finds an account; the switch
   * listeners check for that, and the init methods run only after it is set.
   */
  private Account mMutableAccount;
  /**
   * Topics the push registration is subscribed to, filled by updateSubscribedTopics. It is reset
   * to null on each initPushSettings and stays null while push is opted out or if the request
   * fails.
   */
  private ArrayList<Subscription> mSubscribed;
  /**
   * Every topic offered for the organization. showPushNotificationsDialog shows an error instead
   * of a dialog when this is null or empty.
   */
  private ArrayList<Subscription> mAvailableSubscriptions;
  /**
   * relatedOrgs of the first SubOrgConfig wrapper returned by checkMultisport.
   */
  private List<OrganizationRelationship> mSubOrgs;

  /**
   * Set to 2 in initPushSettings, and each topic request decrements it once, on success or on
   * failure. Example: available topics arrive (2→1), then subscribed topics arrive (1→0); if the
   * link was tapped between the two, the second decrement opens the dialog. Later refreshes push
   * it below zero, which the <= 0 checks still treat as done.
   */
  AtomicInteger mPushCounter; //have 2 api calls to coordinate

  /**
   * True when the notifications link was tapped while mPushCounter was still above zero, so the
   * last request to finish opens the dialog. Cleared on resume, on a direct open and whenever the
   * push switch is toggled.
   */
  private boolean mPushClicked;

  /**
   * True only while a failed opt-in or opt-out puts the switch back. The switch listener then only
   * syncs the link's enabled state and sends no new request.
   */
  private boolean mRevertingPushSwitch;

  private OnCheckedChangeListener mEmailUpdatedSwitched = new OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // This guard also covers setChecked in initEmailSwitch on a later resume: the earlier
      // listener is still attached, and the value already matches the fresh clone, so nothing is
      // sent.
      if (mMutableAccount == null || isChecked == mMutableAccount.optedIn) {
        // No changes, so don't bother making the network requests
        return;
      }

      // Optimistically update mutable data
      mMutableAccount.optedIn = isChecked;

      ElrenoProxy elreno = ElrenoProxy.getInstance();
      AccountManager accountManager = elreno.getAccountManager();
      // The progress indicator shown here is hidden by onProfileUpdateSucceeded or
      // onProfileUpdateFailed when the manager reports back.
      showProgress();
      // The update is sent before any dialog opens, so the opt-in is saved even if the user
      // dismisses the e-mail prompts.
      accountManager.updateAccount(mMutableAccount);
      if (isChecked) {
        // E-mail needs an address, and a verified one: ask for it, or offer to send the link again.
        if (!mMutableAccount.hasPreferredEmail()) {
          VerificationNeedEmailDialog.newInstance().show(getSupportFragmentManager(), "needEmail");
        } else if (mMutableAccount.getPreferredEmail().status != null && mMutableAccount.getPreferredEmail().status.key == EmailStatusTypeCode.UNVERIFIED) {
          ResendVerificationDialogFragment.newInstance().show(getSupportFragmentManager(), "resendVerification");
        }
        elreno.sendGAEvent(R.string.ga_email_opt_in, ElrenoGACategory.PROFILE, 0);
      } else {
        elreno.sendGAEvent(R.string.ga_email_opt_out, ElrenoGACategory.PROFILE, 0);
      }
    }
  };

  private OnCheckedChangeListener mCheckInUpdatedSwitched = new OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      ElrenoProxy elreno = ElrenoProxy.getInstance();
      if (mMutableAccount != null) {
        // A missing AUTO_CHECKIN opt-in counts as false. Example: an account without one, switched
        // on, gives isChecked true against false, so TRUE is stored and the account is sent.
        boolean accountIsChecked = mMutableAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN) && mMutableAccount.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean();
        // Setting the switch back to the account's own value sends nothing, and with a null
        // account the toggle is ignored without showing progress.
        if (isChecked != accountIsChecked) {
          // Optimistically update mutable data
          showProgress();
          if(isChecked) {
            mMutableAccount.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.TRUE);
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_auto_checkin_opt_in,
                ElrenoGACategory.PROFILE, 0);
          }
          else {
            mMutableAccount.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.FALSE);
            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_auto_checkin_opt_out,
                ElrenoGACategory.PROFILE, 0);
          }
          elreno.getAccountManager().updateAccount(mMutableAccount);
        }
      }
    }
  };


  @Override
  public int getContentResourceID() {
    return R.layout.settings_activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getSupportActionBar can return null when the theme provides no action bar.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.profile_settings_title);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Cleared so that a tap waiting from an earlier visit cannot open the dialog.
    mPushClicked = false;
    AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();

    // Without an account nothing is built and no listener is added, so the views keep their layout
    // defaults.
    if (accountManager != null && accountManager.getAccount() != null) {
      mMutableAccount = accountManager.getAccount().clone();
      // The views are built before the listener is registered, and each resume re-runs every
      // config and topic request.
      updateViews();
      // Matched by removeListener in onPause.
      accountManager.addListener(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.profile_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.profileLogout) {
      ElrenoProxy elreno = ElrenoProxy.getInstance();
      elreno.sendGAEvent(R.string.ga_sign_out, ElrenoGACategory.LOGIN, 0);
      // Returning true consumes the item, so the superclass never sees the logout selection.
      elreno.getAuthenticationManager().unauthenticate();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void updateViews() {
    // The terms, multisport, push and auto check-in sections finish asynchronously, so their parts
    // of the screen fill in as responses arrive.
    initTermsViews();
    initEditProfile();
    initEmailSwitch();
    initChangePassword();
    checkMultisport();
    initConnectedAccounts();
    initPushSettings();
    initAutoCheckIn();
  }

  private void checkMultisport() {
    ElrenoProxy elreno = ElrenoProxy.getInstance();
    // The sub-org request is made only for multisport apps; otherwise multisportContainer keeps
    // its layout visibility.
    if(elreno.isMultisport()){
      Call<List<ConfigWrapper<SubOrgConfig>>> call = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class).getSubOrgConfig(ElrenoConfig.organizationMnemonic());
      call.enqueue(new retrofit2.Callback<List<ConfigWrapper<SubOrgConfig>>>() {
        @Override
        public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call, Response<List<ConfigWrapper<SubOrgConfig>>> response) {
          // Success needs a non-empty body with a non-null first element; anything else falls
          // through to onFailure, which hides the multisport container.
          if(response.isSuccessful() && response.body() != null && response.body().size() > 0 && response.body().get(0) != null) {
            mSubOrgs = response.body().get(0).config.relatedOrgs;
            initMultisportSettings();
          } else {
            // Passes a null Throwable, which this onFailure never reads.
            onFailure(call, null);
          }
        }

        @Override
        public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
          View cont = findViewById(R.id.multisportContainer);
          if(cont != null) {
            cont.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  private void initMultisportSettings(){
    ElrenoProxy elreno = ElrenoProxy.getInstance();
    if(elreno.isMultisport() && mSubOrgs != null) {
      mSubOrgs.size();
    }
  }

  @Override
  public void onPause() {
    // Unregistering here keeps profile-update callbacks from reaching the activity while it is
    // paused.
    AccountManager accountManager = ElrenoProxy.getInstance().getAccountManager();
    if (accountManager != null) {
      accountManager.removeListener(this);
    }
    super.onPause();
  }

  @Override
  public void onProfileUpdateSucceeded(Account account) {
    hideProgress();
    // The push callbacks also call this with the current mMutableAccount, just to hide progress
    // and show the success message.
    mMutableAccount = account;
    ElrenoLogger.showSuccess(this, R.string.profile_update_success);
  }

  @Override
  public void onProfileUpdateFailed(ProfileUpdateType profileUpdateType, Throwable throwable) {
    // The push callbacks pass null for both arguments; profileUpdateType is not read here.
    hideProgress();
    ElrenoLogger.showGenericError(this, throwable);
  }

  private void initTermsViews() {
    RetrofitConfigService retrofitConfigService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class);
    // Asks for PROFILE_TERMS_OF_SERVICE descriptors, renders them into termsContainer, and falls
    // back to the fixed terms and privacy links when none are usable.
    Call<List<ConfigWrapper<ViewDescriptorConfig>>> call = retrofitConfigService.getViewDescriptorConfigByType(ElrenoConfig.organizationMnemonic(), ConfigTypeCode.PROFILE_TERMS_OF_SERVICE);
    call.enqueue(new retrofit2.Callback<List<ConfigWrapper<ViewDescriptorConfig>>>() {
      @Override
      public void onResponse(Call<List<ConfigWrapper<ViewDescriptorConfig>>> call, Response<List<ConfigWrapper<ViewDescriptorConfig>>> response) {
        if (response.isSuccessful()) {
          ConfigWrapper<ViewDescriptorConfig> tosItem = null;
          // If several wrappers match, the last one in the list is used.
          for(ConfigWrapper<ViewDescriptorConfig> cw: response.body()){
            if(cw.typeCd != null && cw.typeCd.key != null && cw.typeCd.key == ConfigTypeCode.PROFILE_TERMS_OF_SERVICE){
              tosItem = cw;
            }
          }
          // A successful response without a matching wrapper is treated like a failure, so the
          // fixed links are shown.
          if(tosItem == null) {
            onFailure(call, null);
            return;
          }
          ViewGroup container = findViewById(R.id.termsContainer);
          if (container != null) {
            // Clearing first keeps repeated resumes from stacking duplicate terms views.
            container.removeAllViews();
            for (ViewDescriptor viewDescriptor : tosItem.config.viewDescriptors) {
              // Each descriptor is turned into a view and then given the descriptor through init
              // before it is added.
              DescribedView describedView = ViewDescriptorUtils.generateDescribedViewForDescriptor(SettingsActivity.this, viewDescriptor);
              describedView.init(viewDescriptor);
              container.addView(describedView);
            }
          }
        }
        else {
          onFailure(call, null);
        }
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void onFailure(Call<List<ConfigWrapper<ViewDescriptorConfig>>> call, Throwable t) {

        View v = findViewById(R.id.oldTOSlayout);
        if(v != null) {
          v.setVisibility(View.VISIBLE);
        }

        TextView siTerms = findViewById(R.id.siTermsLink);
        TextView siPrivacy = findViewById(R.id.siPrivacyLink);

        if (siTerms != null) {
          // The default label and URL are set first and replaced only when a brand resource
          // exists.
          siTerms.setText(R.string.app_terms_link);
          siTerms.setOnClickListener(v1 -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.si_terms_link)))));

          // getIdentifier returns 0 when the app package has no string named brand_terms_link, so
          // only builds that define it get the branded URL; the label is not changed for terms.
          int id = getResources().getIdentifier("brand_terms_link", "string", getPackageName());
          if(id != 0){
            siTerms.setOnClickListener(v1 -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(id)))));
          }
        }

        if (siPrivacy != null) {
          siPrivacy.setText(R.string.app_privacy_link);
          siPrivacy.setOnClickListener(v1 -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.si_privacy_link)))));

          int id = getResources().getIdentifier("brand_privacy_link", "string", getPackageName());
          if(id != 0){
            // With brand_privacy_link present, the label becomes team_name and app_privacy_link
            // from ResourceUtil, joined by a space.
            siPrivacy.setText(ResourceUtil.getBrandedStringByName("team_name") + " " + ResourceUtil.getBrandedStringByName("app_privacy_link"));
            siPrivacy.setOnClickListener(v1 -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(id)))));
          }
        }
      }
    });
  }

  private void initEmailSwitch() {
    Switch emailSwitch = findViewById(R.id.profileEmailSwitch);
    if (emailSwitch != null) {
      // setChecked runs before this call's setOnCheckedChangeListener, so on the first build it
      // fires no listener.
      emailSwitch.setChecked(mMutableAccount.optedIn);
      int highlight = ElrenoConfig.callToActionHighlight();
      // SRC_IN keeps the thumb's shape and replaces its color with the configured highlight.
      emailSwitch.getThumbDrawable().setColorFilter(highlight, PorterDuff.Mode.SRC_IN);
      emailSwitch.setOnCheckedChangeListener(mEmailUpdatedSwitched);
    }
  }

  private void initEditProfile() {
    TextView editProfileLink = findViewById(R.id.editProfileLink);
    if (editProfileLink != null) {
      editProfileLink.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, ProfileActivity.class)));
    }
  }

  private void initChangePassword() {
    TextView changePasswordLink = findViewById(R.id.changePasswordLink);
    if (changePasswordLink != null) {
      // The link is shown only when hasFan360() is true, and is hidden otherwise.
      if (!mMutableAccount.hasFan360()) {
        changePasswordLink.setVisibility(View.GONE);
      } else {
        changePasswordLink.setVisibility(View.VISIBLE);
      }
      changePasswordLink.setOnClickListener(new View.OnClickListener() {
        // The dialog is created on the first tap and reused for later taps; a new click listener,
        // and so a new dialog, is made on each resume.
        public ProfilePasswordChangeDialogFragment mPasswordChangeDialog;

        @Override
        public void onClick(View v) {
          if (mPasswordChangeDialog == null) {
            mPasswordChangeDialog = ProfilePasswordChangeDialogFragment.newInstance();
            // Password changes are reported back through onPasswordChanged.
            mPasswordChangeDialog.setOnPasswordChangeListener(SettingsActivity.this);
          }
          mPasswordChangeDialog.show(getSupportFragmentManager(), "passwordChangeDialog");
        }
      });
    }
  }

  private void initConnectedAccounts() {
    TextView connectedAccountsLink = findViewById(R.id.connectedAccountsLink);
    if (connectedAccountsLink != null) {
      connectedAccountsLink.setOnClickListener(v -> startActivity(new Intent(SettingsActivity.this, ConnectedAccountsActivity.class)));
    }
  }

  /**
   * getThumbDrawable, used below for the tint, requires API 16 (Jelly Bean).
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void initPushSettings() {
    View pushContainer = findViewById(R.id.pushContainer);

    ElrenoProxy elreno = ElrenoProxy.getInstance();
    // Without push support nothing here runs, and pushContainer keeps its layout visibility.
    if (elreno.hasPush()) {
      mAvailableSubscriptions = null;
      mSubscribed = null;
      // Both lists are cleared and the counter is restored to 2 before either request starts.
      mPushCounter = new AtomicInteger(2);

      if (pushContainer != null) {
        pushContainer.setVisibility(View.VISIBLE);
      }
      Switch notificationSwitch = findViewById(R.id.profilePushSwitch);
      TextView notificationLink = findViewById(R.id.profileNotifications);
      RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class).getAvailablePushTopics(ElrenoConfig.organizationMnemonic()).enqueue(new retrofit2.Callback<List<Subscription>>() {
        @Override
        public void onResponse(Call<List<Subscription>> call, Response<List<Subscription>> response) {
          // Responses that arrive while the activity is finishing are dropped without touching the
          // counter.
          if (isFinishing()) return;

          if (response.isSuccessful()) {
            // Copied into an ArrayList because the multisport screen takes it as a parcelable
            // ArrayList extra.
            mAvailableSubscriptions = new ArrayList<>(response.body());

            if (mPushCounter.decrementAndGet() <= 0 && mPushClicked) {
              showPushNotificationsDialog();
            }
          } else {
            // A non-success response shows the error and still counts as finished.
            onFailure(call, null);
          }
        }

        @Override
        public void onFailure(Call<List<Subscription>> call, Throwable t) {
          ElrenoLogger.showGenericError(SettingsActivity.this, t);
          if (mPushCounter.decrementAndGet() <= 0 && mPushClicked) {
            showPushNotificationsDialog();
          }
        }
      });

      //if we're opted out, we don't need to find our own subscriptions - they'll display disabled and checked if we aren't
      //if we're not opted out, we need this to see WHERE we're subscribed
      if (!ElrenoProxy.getInstance().getSettings().hasOptedOutPush()) {
        // While opted out, only the available-topics request is made.
        updateSubscribedTopics();
      }

      // The switch and link show the opposite of the opted-out flag.
      boolean pushOn = !ElrenoProxy.getInstance().getSettings().hasOptedOutPush();

      if (notificationLink != null) {
        //If the push updates haven't returned yet, set a flag to show the dialog once they have
        //otherwise, just show the dialog right away.
        notificationLink.setOnClickListener(v -> {
          // While requests are pending, progress is shown and the flag is set;
          // showPushNotificationsDialog hides the progress when it finally runs.
          if (mPushCounter.get() > 0) {
            showProgress();
            mPushClicked = true;
          } else {
            mPushClicked = false;
            showPushNotificationsDialog();
          }
        });
        notificationLink.setEnabled(pushOn);
      }

      if (notificationSwitch != null) {
        int highlight = ElrenoConfig.callToActionHighlight();
        notificationSwitch.getThumbDrawable().setColorFilter(highlight, PorterDuff.Mode.SRC_IN);

        //Set to opposite - if we're opted out, our switch should be off
        notificationSwitch.setChecked(pushOn);

        notificationSwitch.setOnCheckedChangeListener((compoundButton, optedIn) -> {
          // Skips the network call during a revert and only mirrors the restored value onto the
          // link.
          if (mRevertingPushSwitch) {
            if (notificationLink != null) notificationLink.setEnabled(optedIn);
            return;
          }
          // A toggle cancels any pending tap, so a topic refresh started by this change cannot
          // open the dialog by itself.
          mPushClicked = false;
          NewPushManager pushManager = elreno.getPushManager();
          showProgress();
          if (optedIn) {
            retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
              @Override
              public void onResponse(Call call, Response response) {
                // The account is unchanged, so this only hides progress and shows success; the
                // subscription list is then fetched again for the new state.
                onProfileUpdateSucceeded(mMutableAccount);
                updateSubscribedTopics();
              }

              @Override
              public void onFailure(Call call, Throwable t) {
                onProfileUpdateFailed(null, null);
                //If we failed, make sure our switch is still in its original state
                mRevertingPushSwitch = true;
                notificationSwitch.setChecked(!optedIn);
                mRevertingPushSwitch = false;
              }
            };
            elreno.sendGAEvent(R.string.ga_enable_notifications, ElrenoGACategory.SETTING, 0);
            ElrenoProxy.getInstance().getPushManager().optIn(callback);
          } else {
            // Opting out follows the same success and revert handling as opting in.
            elreno.sendGAEvent(R.string.ga_disable_notifications, ElrenoGACategory.SETTING, 0);
            pushManager.optOut(new retrofit2.Callback<ResponseBody>() {
              @Override
              public void onResponse(Call call, Response response) {
                onProfileUpdateSucceeded(mMutableAccount);
                updateSubscribedTopics();
              }

              @Override
              public void onFailure(Call call, Throwable t) {
                onProfileUpdateFailed(null, null);
                //If we failed, make sure our switch is still in its original state
                mRevertingPushSwitch = true;
                notificationSwitch.setChecked(!optedIn);
                mRevertingPushSwitch = false;
              }
            });
          }
          if (notificationLink != null) {
            // The link follows the switch at once, before the request returns; a failure reverts
            // both through the revert path.
            notificationLink.setEnabled(optedIn);
          }
        });
      }
    }
  }

  private void initAutoCheckIn() {
    final LinearLayout autoCheckInContainer = findViewById(R.id.autoCheckInContainer);
    RetrofitConfigService retrofitConfigService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class);
    Call<ConfigWrapper<AutoCheckInConfig>> call = retrofitConfigService.getAutoCheckInConfig(ElrenoConfig.organizationMnemonic());

    call.enqueue(new retrofit2.Callback<ConfigWrapper<AutoCheckInConfig>>() {
      @Override
      public void onResponse(Call<ConfigWrapper<AutoCheckInConfig>> call, Response<ConfigWrapper<AutoCheckInConfig>> response) {
        Switch autoCheckInSwitch = findViewById(R.id.autoCheckinSwitch);
        // The container appears only when the config reports hasAutoCheckIn and both views exist;
        // otherwise onFailure hides it.
        if (response.isSuccessful() && response.body().config.hasAutoCheckIn && autoCheckInContainer != null && autoCheckInSwitch != null) {
          autoCheckInContainer.setVisibility(View.VISIBLE);

          // Uses the same rule as the check-in listener: a missing opt-in reads as off.
          if (mMutableAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)) {
            boolean isChecked = mMutableAccount.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean();
            autoCheckInSwitch.setChecked(isChecked);
          } else {
            autoCheckInSwitch.setChecked(false);
          }
          autoCheckInSwitch.getThumbDrawable().setColorFilter(ElrenoConfig.callToActionHighlight(), PorterDuff.Mode.SRC_IN);
          // On a later resume the earlier listener is still attached during setChecked, and its
          // equality check keeps that call from sending an update.
          autoCheckInSwitch.setOnCheckedChangeListener(mCheckInUpdatedSwitched);

        } else {
          onFailure(call, null);
        }
      }

      @Override
      public void onFailure(Call<ConfigWrapper<AutoCheckInConfig>> call, Throwable t) {
        if (autoCheckInContainer != null) {
          autoCheckInContainer.setVisibility(View.GONE);
        }
      }
    });
  }

  private void updateSubscribedTopics(){
    RetrofitPushService retrofitPushService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitPushService.class);
    // Looks up subscriptions by the push registration id kept in settings; it runs from
    // initPushSettings and after each successful opt-in or opt-out.
    Call<List<Subscription>> call = retrofitPushService.getSubscribedTopics(ElrenoConfig.organizationMnemonic(), ElrenoProxy.getInstance().getSettings().getPushRegistrationId());
    call.enqueue(new retrofit2.Callback<List<Subscription>>() {
      @Override
      public void onResponse(Call<List<Subscription>> call, Response<List<Subscription>> response) {
        // As with the available topics, a finishing activity drops the response without
        // decrementing the counter.
        if (isFinishing()) return;

        if (response.isSuccessful()) {
          mSubscribed = new ArrayList<>(response.body());
          // Uses the same counter rule as the available-topics request, so whichever finishes last
          // serves a waiting tap.
          if (mPushCounter.decrementAndGet() <= 0 && mPushClicked) {
            showPushNotificationsDialog();
          }
        } else {
          onFailure(call, null);
        }
      }

      @Override
      public void onFailure(Call<List<Subscription>> call, Throwable t) {
        ElrenoLogger.showGenericError(SettingsActivity.this, t);
        if (mPushCounter.decrementAndGet() <= 0 && mPushClicked) {
          showPushNotificationsDialog();
        }
      }
    });
  }

  protected void showPushNotificationsDialog() {
    // Hidden first because this is reached both after a waiting tap, which showed progress, and
    // from a direct tap.
    hideProgress();
    // An empty or missing topic list gives an error even when the subscribed list has loaded.
    if (mAvailableSubscriptions == null || mAvailableSubscriptions.isEmpty()) {
      ElrenoLogger.showOopsError(this);
      return;
    }

    ElrenoProxy elreno = ElrenoProxy.getInstance();
    // Multisport apps open a separate screen instead of the dialog.
    if (elreno.isMultisport()) {
      showMultisportPushNotificationDialog();
    } else {
      // mSubscribed can be null here, when push is opted out or its request failed.
      PushSettingsDialog dialog = PushSettingsDialog.newInstance(mAvailableSubscriptions, mSubscribed);
      dialog.setOnPushSettingsUpdatedListener(subscriptions -> {
        showProgress();
        retrofit2.Callback callback = new retrofit2.Callback() {
          @Override
          public void onResponse(Call call, Response response) {
            onProfileUpdateSucceeded(mMutableAccount);
            // mSubscribed changes only on success, so after a failure the old set remains the base
            // for the next attempt.
            mSubscribed = new ArrayList<>(subscriptions);
          }

          @Override
          public void onFailure(Call call, Throwable t) {
            onProfileUpdateFailed(null, null);
          }
        };
        // Both the previous and the newly chosen topics are passed to updatePushSubscriptions.
        ElrenoProxy.getInstance().getPushManager().updatePushSubscriptions(mSubscribed, subscriptions, callback);
      });
      dialog.show(getSupportFragmentManager(), "notification manager");
    }
  }

  private void showMultisportPushNotificationDialog() {
    Intent newIntent = new Intent(this, MultisportPushSettingsActivity.class);
    // Both lists travel as parcelable extras under the keys "availableSubs" and "currentSubs", and
    // currentSubs may be null.
    newIntent.putParcelableArrayListExtra("availableSubs", mAvailableSubscriptions);
    newIntent.putParcelableArrayListExtra("currentSubs", mSubscribed);
    this.startActivity(newIntent);
  }

  @Override
  public void onPasswordChanged(boolean newPassword) {
    // The newPassword flag is not read; every callback shows the same success message.
    ElrenoLogger.showSuccess(this, R.string.profile_update_success);
  }
}
