/*
 * Shows push-notification settings as one row for the main organization plus one row per related
 * sub-organization, each opening a PushSettingsDialog. onCreate starts two independent requests,
 * the sub-organization config and the organization itself, and each reports to serviceCompleted,
 * which hides the progress indicator once both have reported and shows an error if either failed.
 * The available and current subscription lists come from the extras and are filtered per
 * organization or relationship as each response arrives. When a dialog saves, the shared update
 * listener sends the change and stores the new list so the next opening of that dialog starts from
 * it.
 */
package elreno.module.profile;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.ConfigWrapper;
import com.melrera.elreno.fan360.config.SubOrgConfig;
import com.melrera.elreno.fan360.organization.Organization;
import com.melrera.elreno.fan360.organization.OrganizationRelationship;
import com.melrera.elreno.fan360.push.Subscription;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.NewPushManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class MultisportPushSettingsActivity extends ElrenoActivity {

	/**
	 * Extra keys; CURRENT_SUBS is read only when AVAILABLE_SUBS is present.
	 */
	public static final String AVAILABLE_SUBS = "availableSubs";
	public static final String CURRENT_SUBS = "currentSubs";
	/**
	 * Counts finished startup requests; progress ends when it reaches 2.
	 */
	private int mCount;
	/**
	 * Set by either request's failure path but checked only at the count of 2, so failures show a
	 * single error after both requests finish.
	 */
	private boolean mIsError;
	private List<Subscription> mAvailableSubs, mOrgAvailableSubs, mOrgCurrentSubs, mCurrentSubs;
	/**
	 * Per-relationship subscription lists; sub-organization rows are added in this map's key
	 * iteration order.
	 */
	private LinkedHashMap<OrganizationRelationship, List<Subscription>> mAvailablePushSubscriptionMap, mCurrentPushSubscriptionMap;
	private Organization mOrganization;

	@Override public void parseExtras(Bundle extras) {
		super.parseExtras(extras);
		// Without AVAILABLE_SUBS both lists stay null, the filtering steps are skipped and no
		// sub-organization rows are built.
		if (extras != null && extras.containsKey(AVAILABLE_SUBS)){
			mAvailableSubs = extras.getParcelableArrayList(AVAILABLE_SUBS);
			mCurrentSubs = extras.getParcelableArrayList(CURRENT_SUBS);
		}
	}

	@TargetApi(16)
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Progress is shown before both asynchronous requests start, and serviceCompleted hides
		// it.
		showProgress();
		getSubOrgs();
		createOrganizationPushButton();
	}

	private void getSubOrgs() {
		Callback<List<ConfigWrapper<SubOrgConfig>>> callback = new Callback<List<ConfigWrapper<SubOrgConfig>>>() {
			@Override public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call, Response<List<ConfigWrapper<SubOrgConfig>>> response) {
				// Only a non-empty body with a non-null first element is usable, because just
				// element 0's config is read. Anything else goes through onFailure with a null
				// throwable, so counting and the error flag stay in one place.
				if (!response.isSuccessful() || response.body() == null || response.body().size() <= 0 || response.body().get(0) == null) {
					ElrenoLogger.showDebugMessage(MultisportPushSettingsActivity.this, response);
					this.onFailure(call, null);
				} else {
					// Counts this request as done before building rows.
					serviceCompleted();
					ViewGroup viewGroup = findViewById(R.id.subOrganizations);
					List<OrganizationRelationship> relatedOrgs = response.body().get(0).config.relatedOrgs;
					if(mAvailableSubs != null){
						mAvailablePushSubscriptionMap = NewPushManager.filterMultisportSubscriptions(mAvailableSubs, relatedOrgs);
					}
					if(mCurrentSubs != null) {
						mCurrentPushSubscriptionMap = NewPushManager.filterMultisportSubscriptions(mCurrentSubs, relatedOrgs);
					}
					if(mAvailablePushSubscriptionMap != null && !mAvailablePushSubscriptionMap.isEmpty()){
						for (final OrganizationRelationship relationship : mAvailablePushSubscriptionMap.keySet()) {
							List<Subscription> availablePushSubscriptions = mAvailablePushSubscriptionMap.get(relationship);
							// Relationships with no available subscriptions get no row.
							if (availablePushSubscriptions != null && !availablePushSubscriptions.isEmpty()) {
								TextView menuItem = (TextView) getLayoutInflater().inflate(R.layout.settings_row, viewGroup, false);
								menuItem.setText(relationship.name);
								menuItem.setOnClickListener(v -> {
									// Looked up at click time, so a list saved earlier by the
									// update listener is what the dialog starts from.
									List<Subscription> currentRelationshipSubs = mCurrentPushSubscriptionMap.get(relationship);
									PushSettingsDialog pushDialog =
											PushSettingsDialog.newInstance(mAvailablePushSubscriptionMap.get(relationship), currentRelationshipSubs, relationship.name);
									// The captured current list serves as the previous state when
									// the update is sent.
									pushDialog.setOnPushSettingsUpdatedListener(generateOnPushSettingsUpdateListener(relationship, currentRelationshipSubs));
									pushDialog.show(getSupportFragmentManager(), "notification manager");
								});

								if (viewGroup != null){
									viewGroup.addView(menuItem);
								}
							}
						}
					}
				}
			}

			@Override public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
				mIsError = true;
				serviceCompleted();
			}
		};
		RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitConfigService.class)
				.getSubOrgConfig(ElrenoConfig.organizationMnemonic())
				.enqueue(callback);
	}

	/**
	 * Example: sub-orgs succeed (count 1), then the org load fails (flag set, count 2), so
	 * progress hides and one error appears.
	 */
	private void serviceCompleted() {
		mCount++;
		if (mCount == 2) {
			hideProgress();
			if (mIsError) {
				ElrenoLogger.showOopsError(getApplicationContext());
			}
		}
	}

	private void createOrganizationPushButton() {
		RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitOrganizationService.class)
				.getOrganization(ElrenoConfig.organizationMnemonic())
				.enqueue(ElrenoCallback.of(Organization.class)
						.onSuccess((call, response) -> updatePushUiForOrg(response.body()))
						.onFailure((call, t) -> handleOrgLoadingError(t)));
	}

	private void handleOrgLoadingError(Throwable t) {
		ElrenoLogger.showDebugMessage(this, t);
		mIsError = true;
		serviceCompleted();
	}

	private void updatePushUiForOrg(Organization organization) {
			// Once the activity is finishing, nothing here runs. A null organization is counted
			// as a failed request.
			if (!isFinishing() && organization != null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			ViewGroup orgButtons = findViewById(R.id.organizationPushTopics);
			TextView orgTextView = (TextView) layoutInflater.inflate(R.layout.settings_row, orgButtons, false);
			// Counts the organization request as complete before its row is built.
			serviceCompleted();
			mOrganization = organization;
			orgTextView.setText(mOrganization.name);
			if(mAvailableSubs != null){
				// Keeps only subscriptions belonging to this organization's id.
				mOrgAvailableSubs = NewPushManager.filterSubscriptions(mAvailableSubs, organization.id);
			}
			if(mCurrentSubs != null){
				mOrgCurrentSubs = NewPushManager.filterSubscriptions(mCurrentSubs, organization.id);
			}
			// Fields are read on each click, so an mOrgCurrentSubs replaced by the listener is
			// used next time.
			orgTextView.setOnClickListener(v -> {
				PushSettingsDialog pushDialog = PushSettingsDialog.newInstance(mOrgAvailableSubs, mOrgCurrentSubs, mOrganization.name);
				// A null relationship tells the listener to update mOrgCurrentSubs instead of the
				// map.
				pushDialog.setOnPushSettingsUpdatedListener(generateOnPushSettingsUpdateListener(null, mOrgCurrentSubs));
				pushDialog.show(getSupportFragmentManager(), "notification manager");
			});
			if(orgButtons != null){
				orgButtons.addView(orgTextView);
			}
		} else if (organization == null) {
			mIsError = true;
			serviceCompleted();
		}
	}

	@Override public int getContentResourceID() {
		return R.layout.multisport_push_settings_activity;
	}

	/**
	 * The returned listener shows progress and passes the old and new lists to the push manager.
	 * On success it reports success and keeps the new list, either in the map under the
	 * relationship or in mOrgCurrentSubs when the relationship is null. On failure it shows a
	 * generic error. Progress is hidden in both cases.
	 */
	private PushSettingsDialog.OnPushSettingsUpdatedListener generateOnPushSettingsUpdateListener(OrganizationRelationship relationship, List<Subscription> currentSubs) {
		return subs -> {
			showProgress();
			ElrenoProxy.getInstance().getPushManager().updatePushSubscriptions(currentSubs, subs, new Callback() {
				@Override public void onResponse(Call call, Response response) {
					if (response.isSuccessful()) {
						ElrenoLogger.showSuccess(MultisportPushSettingsActivity.this, R.string.profile_update_success);
						if (relationship != null) {
							mCurrentPushSubscriptionMap.put(relationship, subs);
						} else {
							//update the org subs instead
							mOrgCurrentSubs = subs;
						}
						hideProgress();
					} else {
						// A non-success response reuses the failure path with a null throwable.
						this.onFailure(call, null);
					}
				}

				@Override public void onFailure(Call call, Throwable t) {
					ElrenoLogger.showGenericError(MultisportPushSettingsActivity.this, t);
					hideProgress();
				}
			});
		};
	}
}
