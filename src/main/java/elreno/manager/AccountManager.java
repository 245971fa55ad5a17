/*
 * Keeps the signed-in account in memory and sends profile changes to the account service through
 * Retrofit, then fetches the profile again so the cached copy matches the server. Results come
 * back in two ways: asset, email, connection and whole-account updates report to registered
 * OnProfileUpdatedListener objects, tagged with a ProfileUpdateType, while phone, address and
 * username changes take a success Callable and a failure Callable. After a successful write, both
 * ways call retrieveUpdatedAccount, which replaces mAccount through setAccount and keeps the old
 * session token. Until init or setAccount has stored an account, every mutating method except
 * updateAccount fails at once without sending a request.
 */
package elreno.manager;

import android.text.TextUtils;

import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.account.AccountConnection;
import com.melrera.elreno.fan360.account.AuthenticationConnectionRequest;
import com.melrera.elreno.fan360.account.Username;
import com.melrera.elreno.fan360.common.Address;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.module.profile.OnProfileUpdatedListener;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.callback.ElrenoRetrofitCallback;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;

public class AccountManager {
	/**
	 * Null until init or setAccount stores an account; after each successful write,
	 * retrieveUpdatedAccount replaces it with a freshly fetched object.
	 */
	private Account mAccount;
	private RetrofitAccountService mService;
	/**
	 * Only the listener-style operations notify these: a failed precondition, or a write whose
	 * result has come back from getAccountServiceCallback.
	 */
	private List<OnProfileUpdatedListener> mListeners = new ArrayList<>();

	/**
	 * Created on first use and then reused for every later call.
	 */
	private RetrofitAccountService getAccountService() {
		if (mService == null) {
			mService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAccountService.class);
		}
		return mService;
	}

	/**
	 * Loads the account profile, stores it with the given session token and passes the result on to the callback.
	 */
	public void init(String id, String sessionToken, final Callback<Account> callback) {
		// The second argument is the cache-control value; here it is null, while
		// retrieveUpdatedAccount passes one from the provider.
		Call<Account> call = getAccountService().getAccountProfile(id, null);

		// The account is stored before the caller's callback runs, so getAccount already returns
		// it inside that callback.
		final ElrenoCallback<Account> callback1 = ElrenoCallback.of(Account.class).onSuccess((call1, response1) -> {
			setAccount(response1.body(), sessionToken);
			callback.onResponse(call1, response1);
		});

		call.enqueue(callback1
				.onFailure(callback::onFailure));
	}

	/**
	 * The token is written onto the given object itself, so account must not be null; the same
	 * object then becomes the cached account.
	 */
	public synchronized void setAccount(Account account, String sessionToken) {
		account.sessionToken = sessionToken;
		mAccount = account;
	}

	public Account getAccount() {
		return mAccount;
	}

	/**
	 * @see #retrieveUpdatedAccount
	 */
	public void updateAccount(Account account) {
		// The id comes from the argument, not from mAccount, and the callback's type is null, so
		// listeners receive a null ProfileUpdateType if the write or the refetch fails.
		Call<ResponseBody> call = getAccountService().updateAccount(account.id, account);
		call.enqueue(getAccountServiceCallback(null));
	}

	/**
	 * Runs callable once the fresh profile is stored, and runs failCallable when there is no
	 * cached account, on an HTTP error or on a transport failure.
	 */
	public void retrieveUpdatedAccount(final Callable<Boolean> callable, Callable<Boolean> failCallable) {
		if (mAccount == null) {
			if (failCallable != null) {
				CallableInvoker.invoke(failCallable);
			}
			return;
		}
		Call<Account> updatedAccountCall = getAccountService().getAccountProfile(mAccount.id, RetrofitFan360ServiceProvider.getCacheControlValue(false));
		updatedAccountCall.enqueue(new ElrenoRetrofitCallback<Account>() {
			@Override
			protected void onHttpError(Call<Account> call, Response<Account> response) {
				// An HTTP error is routed into onFailure with a null Throwable, so both kinds of
				// failure end in failCallable.
				onFailure(call, null);
			}

			@Override
			protected void onSuccess(Call<Account> call, Response<Account> response) {
				// The fetched object replaces the current account, keeping the current session
				// token.
				setAccount(response.body(), mAccount.sessionToken);
				// Runs only after setAccount, so the callable sees the refreshed account through
				// getAccount.
				CallableInvoker.invoke(callable);
			}

			@Override
			public void onFailure(Call<Account> call, Throwable t) {
				CallableInvoker.invoke(failCallable);
			}
		});
	}

	/**
	 * Add a connection to the account
	 */
	public void addConnectionToAccount(AuthenticationConnectionRequest request) {
		ProfileUpdateType type = ProfileUpdateType.ACCOUNT_CONNECTION;
		if (mAccount == null) {
			// Listeners get a null Throwable, which marks a failure found before any request was
			// sent.
			notifyUpdateFailed(type);
			return;
		}
		Call<ResponseBody> call = getAccountService().addConnectionToAccount(mAccount.id, request);
		call.enqueue(getAccountServiceCallback(type));
	}

	/**
	 * Update an asset associated with existing account or create one if necessary
	 */
	public void updateAsset(Asset asset) {
		ProfileUpdateType type = ProfileUpdateType.ASSET;
		if (mAccount == null) {
			notifyUpdateFailed(type, null);
			return;
		}
		Call<ResponseBody> call;
		// An asset with no id is created and one with an id is updated; for example, an id of ""
		// calls addAssetToAccount, while "a1" calls updateAccountAsset with that id.
		if (TextUtils.isEmpty(asset.id)) {
			call = getAccountService().addAssetToAccount(mAccount.id, asset);
		} else {
			call = getAccountService().updateAccountAsset(mAccount.id, asset.id, asset);
		}
		call.enqueue(getAccountServiceCallback(type));
	}

	/**
	 * Add an email to the existing account
	 */
	public void updateEmail(Email email) {
		ProfileUpdateType type = ProfileUpdateType.EMAIL;
		if (mAccount == null) {
			notifyUpdateFailed(type);
			return;
		}
		Call<ResponseBody> call = getAccountService().addEmailToAccount(mAccount.id, email);
		call.enqueue(getAccountServiceCallback(type));
	}

	public void removePhone(Phone phone, Callable<Boolean> callable, Callable<Boolean> callable1) {
		if (mAccount == null) {
			if (callable1 != null) {
				CallableInvoker.invoke(callable1);
			}
			return;
		}
		Call<ResponseBody> updatedAccountCall = getAccountService().removeAccountPhone(mAccount.id, phone.id);
		updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
	}

	public void updatePhone(Phone phone, Callable<Boolean> callable, Callable<Boolean> callable1) {
		if (mAccount == null) {
			if (callable1 != null) {
				CallableInvoker.invoke(callable1);
			}
			return;
		}
		Call<ResponseBody> updatedAccountCall;
		// A phone with no id is new, so it is added and the account is refetched.
		if (TextUtils.isEmpty(phone.id)) {
			updatedAccountCall = getAccountService().addPhoneToAccount(mAccount.id, phone);
			updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
			return;
		}
		// An existing phone whose number equals the preferred phone's number returns early: no
		// request is sent and neither callable runs.
		if (phone.number.equals(mAccount.getPreferredPhone().number)) {
			return;
		}
		updatedAccountCall = getAccountService().updateAccountPhone(mAccount.id, phone.id, phone);
		updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
	}

	public void addUsernameToAccount(Username username, Callable<Boolean> callable, Callable<Boolean> callable1) {
		if (mAccount == null) {
			if (callable1 != null) {
				CallableInvoker.invoke(callable1);
			}
			return;
		}
		Call<ResponseBody> updatedAccountCall = getAccountService().addUsernameToAccount(mAccount.id, username);
		updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
	}

	public void updateAddress(Address address, Callable<Boolean> callable, Callable<Boolean> callable1) {
		if (mAccount == null) {
			if (callable1 != null) {
				CallableInvoker.invoke(callable1);
			}
			return;
		}
		Call<ResponseBody> updatedAccountCall;
		if (TextUtils.isEmpty(address.id)) {
			updatedAccountCall = getAccountService().addAddressToAccount(mAccount.id, address);
			updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
			return;
		}
		// An existing address whose postal code equals the preferred address's postal code returns
		// early: no request is sent and neither callable runs.
		if (address.postalCode.equals(mAccount.getPreferredAddress().postalCode)) {
			return;
		}
		updatedAccountCall = getAccountService().updateAccountAddress(mAccount.id, address.id, address);
		updatedAccountCall.enqueue(getDefaultUpdateCallback(callable, callable1));
	}

	/**
	 * Used by the callable-style methods; on success it chains to retrieveUpdatedAccount, so the
	 * success callable runs only after the refetch also succeeds.
	 */
	private Callback<ResponseBody> getDefaultUpdateCallback(final Callable<Boolean> callable, final Callable<Boolean> callable1) {
		return new ElrenoRetrofitCallback<ResponseBody>() {
			@Override
			protected void onHttpError(Call<ResponseBody> call, Response<ResponseBody> response) {
				// An HTTP error is treated like a transport failure and runs the failure callable.
				onFailure(call, null);
			}

			@Override
			protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
				retrieveUpdatedAccount(callable, callable1);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				CallableInvoker.invoke(callable1);
			}
		};
	}

	private void notifyUpdateFailed(ProfileUpdateType type) {
		notifyUpdateFailed(type, null);
	}

	private void notifyUpdateFailed(ProfileUpdateType type, Throwable t) {
		if (mListeners != null) {
			for (OnProfileUpdatedListener listener : mListeners) {
				listener.onProfileUpdateFailed(type, t);
			}
		}
	}

	private void notifyUpdateSuccess() {
		if (mListeners != null) {
			// A single clone is passed to all listeners, so they never hold the cached mAccount
			// itself.
			Account account = mAccount.clone();
			for (OnProfileUpdatedListener listener : mListeners) {
				listener.onProfileUpdateSucceeded(account);
			}
		}
	}

	public void removeListener(OnProfileUpdatedListener listener) {
		// The contains check means removing a listener that was never added does nothing.
		if (mListeners != null && mListeners.contains(listener)) {
			mListeners.remove(listener);
		}
	}

	public void addListener(OnProfileUpdatedListener listener) {
		mListeners.add(listener);
	}

	private Callback<ResponseBody> getAccountServiceCallback(ProfileUpdateType type) {
		// Used by the listener-style methods; type is passed on unchanged to failure notifications
		// and may be null when called from updateAccount.
		return new ElrenoRetrofitErrorCallback<ResponseBody>(null) {
			@Override
			protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Success is reported only after the refetch succeeds; a failed refetch reports a
				// failure for the same type, even though the write itself went through.
				retrieveUpdatedAccount(() -> {
					notifyUpdateSuccess();
					return true;
				}, () -> {
					notifyUpdateFailed(type);
					return true;
				});
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				notifyUpdateFailed(type, t);
			}
		};
	}

	public void removeConnectionByType(AccountConnectionTokenProviderTypeCode providerType) {
		ProfileUpdateType type = ProfileUpdateType.ACCOUNT_CONNECTION;
		if (mAccount == null) {
			notifyUpdateFailed(type);
			return;
		}
		// The request needs the connection's own id, so the cached account is searched for a
		// connection with this provider type.
		AccountConnection accountConnection = mAccount.getConnectionByType(providerType);
		String connectionId = null;
		if (accountConnection != null) {
			connectionId = accountConnection.id;
		}
		// A missing connection or an empty id fails at once, without sending a request.
		if (TextUtils.isEmpty(connectionId)) {
			notifyUpdateFailed(type);
			return;
		}
		Call<ResponseBody> call = getAccountService().removeConnectionFromAccount(mAccount.id, connectionId);
		call.enqueue(getAccountServiceCallback(type));
	}
}
