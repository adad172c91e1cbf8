/*
 * Keeps one process-wide manager for push subscriptions. It fetches the Firebase token, stores it,
 * and registers or subscribes the device endpoint on a background worker, retrying as the AWS
 * config directs. When it is built, it either retries a stored failed subscription or creates the
 * default one. subscribe and restartFailSubscription share _subscriptionConfig, and each
 * unsubscribes the previous worker before starting its own. A setting map is saved as pending
 * before any attempt and cleared only on success. A token change sets a flag that makes the next
 * worker reset the init state first.
 */
package oncc.packages.amazon;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;

public class AWSManager
{

	/**
	 * Last token delivered by the Firebase fetch. Workers read the stored copy through getToken,
	 * not this field.
	 */
	private String gcmToken;
	/**
	 * Set before the update worker starts. Each manager therefore sends the token at most once,
	 * whether or not the send succeeds.
	 */
	private boolean isUpdatedTokenToServer = false;
	private Context _appContext;
	/**
	 * Used by createDefaultSubscriptionIfNeeded at most once, then nulled, so later defaults come
	 * from the stored preferences.
	 */
	private AWSSettingMap _defaultMapOnInit;
	private String _gcmSenderId;
	private static AWSManager _ins;
	private AWSLocalStorage _awsStorage;

	private AWSSubscribeCallback _callback;
	private AsyncTask<Void, Void, Boolean> _registerTask;
	private AsyncTask<Void, Void, Boolean> _subscribeTask;

	/**
	 * Shared by subscribe and restartFailSubscription, so starting either one unsubscribes
	 * whatever the other started.
	 */
	protected rx.Subscription _subscriptionConfig;
	protected rx.Subscription tokenUpdateSubscription;

	private boolean googlePlayIsAvailable;

	/**
	 * Keeps the application context rather than the caller's. The token fetch completes
	 * asynchronously, so startAws below can run before saveToken has stored a fresh token. In that
	 * case the workers read the token stored on an earlier run, and skip attempts while it is
	 * empty.
	 */
	private AWSManager(Context context, AWSSettingMap defaultMapOnInit)
	{
		this._appContext = context.getApplicationContext();
		this._defaultMapOnInit = defaultMapOnInit;
		this._gcmSenderId = context.getString(R.string.gcmSenderId);
		this._awsStorage = new AWSLocalStorage(this._appContext);
		this._callback = null;
		checkPlayServices();
		this.googlePlayIsAvailable = true;
		// The listener only stores the token. It does not start a subscription, so a token
		// arriving later takes effect through the isTokenChanged flag on the next subscribe.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							CLog.d("hms-debug", "Fetching FCM registration token failed. throw exception >> " + task.getException());
							return;
						}
						gcmToken = task.getResult();
						AWSManager.this.saveToken(gcmToken);
					}
				});
		this.startAws();
	}

	/**
	 * The first call builds the manager and its arguments win. Context and map passed on later
	 * calls are ignored.
	 */
	public static AWSManager getInstance(Context context, AWSSettingMap defaultMapOnInit)
	{
		if (_ins == null)
			_ins = new AWSManager(context, defaultMapOnInit);
		return _ins;
	}

	/**
	 * When a pending map exists, nothing is subscribed unless the config allows retrying at
	 * launch. The default subscription is not tried instead.
	 */
	private void startAws()
	{
		if (failSubscriptionExist())
		{
			if (BasicConfigIns.getConfig().getAwsConfig().isAllowRetryFailSubscriptionWhenAppLaunch())
			{
				restartFailSubscription();
			}
		} else
		{
			createDefaultSubscriptionIfNeeded();
		}
	}

	/**
	 * Null or empty tokens are ignored. Any storage exception is printed and swallowed.
	 */
	private void saveToken(String token)
	{
		CLog.d("aws-debug", "saveToken(.) token > " + token);
		if (token == null || token.isEmpty())
			return;
		try
		{
			AWSLocalStorage tempStorage = new AWSLocalStorage(_appContext);
			String currentToken = tempStorage.getString("gcmToken", "");
			// A token that differs from the stored one, ignoring case, raises the changed flag and
			// records its creation time. The next worker sees the flag and resets the endpoint.
			if (!currentToken.equalsIgnoreCase(token))
			{
				PrefManager_commit.putBoolean("isTokenChanged", true);
				PrefManager_commit.putString("KEY_TOKEN_CREATE_TIME", App.getInstance().getTimeStampSecond());
				App.getInstance().logFileTokenChange(token);
			}
			tempStorage.putString("gcmToken", token);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * An empty stored token becomes null, so callers can test it with TextUtils.isEmpty.
	 */
	private String getToken()
	{
		AWSLocalStorage tempStorage = new AWSLocalStorage(_appContext);
		String toke = tempStorage.getString("gcmToken", "");
		CLog.d("aws", "getToken() token > " + toke);
		return toke.isEmpty() ? null : toke;
	}

	private boolean isTokenChanged()
	{
		return PrefManager_commit.getBoolean("isTokenChanged", false);
	}

	private boolean unsetTokenChanged()
	{
		return PrefManager_commit.putBoolean("isTokenChanged", false);
	}


	/**
	 * Clearing both init flags and the endpoint sends the next attempt down the endpoint-creation
	 * path. Clearing the changed flag makes the reset happen once per token change.
	 */
	private void resetAws()
	{
		_awsStorage.putBoolean("awsInited_v1", false);
		_awsStorage.putBoolean("setting_v3", false);
		_awsStorage.putString("clientEndpoint", "");
		CLog.d("aws", "resetAws() : reset aws to NOT inited");
		unsetTokenChanged();
	}


	/**
	 * Returns true only when the availability check reports SUCCESS. A user-resolvable failure is
	 * only logged.
	 */
	private boolean checkPlayServices()
	{
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(_appContext);
		if (result != ConnectionResult.SUCCESS)
		{
			if (googleAPI.isUserResolvableError(result))
				CLog.d("aws", "checkPlayServices() : failed result = " + result);
			return false;
		}

		return true;
	}

	/**
	 * When both init flags are set, it subscribes again only if the token changed, using the
	 * stored map. Otherwise it clears the endpoint if not inited, then subscribes with the init
	 * map, or the stored map when there is none.
	 */
	private void createDefaultSubscriptionIfNeeded()
	{
		CLog.d("aws", "createDefaultSubscriptionIfNeeded()");
		if (_awsStorage.getBoolean("awsInited_v1", false) && _awsStorage.getBoolean("setting_v3", false))
		{
			if (isTokenChanged())
			{
				CLog.d("aws", "createDefaultSubscriptionIfNeeded() : subscript with previous map");
				subscribe(getPreviousSettingMap());
			}
			return;
		}
		if (!_awsStorage.getBoolean("awsInited_v1", false))
		{
			CLog.d("aws", "createDefaultSubscriptionIfNeeded() : aws not inited");
			_awsStorage.putString("clientEndpoint", "");
		}
		if (_defaultMapOnInit != null)
		{
			CLog.d("aws", "createDefaultSubscriptionIfNeeded() : _defaultMapOnInit != null");
			subscribe(_defaultMapOnInit);
			// Nulled so a second call in the same process falls back to the stored preferences.
			_defaultMapOnInit = null;
		} else
		{
			CLog.d("aws", "createDefaultSubscriptionIfNeeded() : subscript with default map");
			subscribe(getPreviousSettingMap());
		}
	}

	/**
	 * Keys never saved take the defaults here. On a fresh install that gives verHk, tChi, news,
	 * ent, fin, sport, hrs, vid and survey true, and every other flag false.
	 */
	private AWSSettingMap getPreviousSettingMap()
	{
		boolean verHk = _awsStorage.getBoolean("verHk", true);
		boolean verCn = _awsStorage.getBoolean("verCn", false);
		boolean verTw = _awsStorage.getBoolean("verTw", false);
		boolean tChi = _awsStorage.getBoolean("tChi", true);
		boolean sChi = _awsStorage.getBoolean("sChi", false);
		boolean news = _awsStorage.getBoolean("news", true);
		boolean ent = _awsStorage.getBoolean("ent", true);
		boolean fin = _awsStorage.getBoolean("fin", true);
		boolean sport = _awsStorage.getBoolean("sport", true);
		boolean life = _awsStorage.getBoolean("life", false);
		boolean hrs = _awsStorage.getBoolean("hrs", true);
		boolean vid = _awsStorage.getBoolean("vid", true);
		boolean survey = _awsStorage.getBoolean("survey", true);
		boolean mute = _awsStorage.getBoolean("mute", false);
		boolean nightMute = _awsStorage.getBoolean("nightmute", false);
		boolean popup = _awsStorage.getBoolean("popup", false);
		AWSSettingMap returnMap = new AWSSettingMap();
		returnMap.set_verHk(verHk);
		returnMap.set_verCn(verCn);
		returnMap.set_verTw(verTw);
		returnMap.set_tChi(tChi);
		returnMap.set_sChi(sChi);
		returnMap.set_news(news);
		returnMap.set_ent(ent);
		returnMap.set_fin(fin);
		returnMap.set_sport(sport);
		returnMap.set_life(life);
		returnMap.set_hrs(hrs);
		returnMap.set_vid(vid);
		returnMap.set_survey(survey);
		returnMap.set_mute(mute);
		returnMap.set_nightMute(nightMute);
		returnMap.set_popup(popup);
		return returnMap;
	}

	/**
	 * Runs preExecute, doInBackground and postExecute through RxSubHandler. The callback hooks are
	 * wrapped so their exceptions are only printed.
	 */
	public void subscribe(final AWSSettingMap settingMap)
	{
		CLog.d("aws-debug", "AWSManager subscribe(.) called");
		if (_subscriptionConfig != null)
		{
			_subscriptionConfig.unsubscribe();
			_subscriptionConfig = null;
		}

		_subscriptionConfig = new RxSubHandler().async(new RxSubHandler.AsyncCallBack()
		{
			@Override
			public void preExecute()
			{
				if (_callback != null)
				{
					try
					{
						_callback.preExecute();

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}

			@Override
			public Object doInBackground()
			{
				boolean actionSuccess = false;
				boolean tokenResetNeeded = false;
				// Checked inside the worker so that resetAws clears awsInited_v1 before the branch
				// below reads it.
				if (isTokenChanged())
				{
					resetAws();
					tokenResetNeeded = true;
				}
				// Stored as pending before any attempt. If every attempt fails or the process
				// dies, failSubscriptionExist finds it on the next launch.
				_awsStorage.putString("failSubscriptionJSONMap", settingMap.toJsonString());
				AWSServerAPI api = new AWSServerAPI(_appContext, getToken());
				// Not inited means the endpoint must be created, using the RegEndpoint retry count
				// and delay. Once inited, the plain topic subscription with getRetryTime and
				// getRetryDuration is used.
				if (!_awsStorage.getBoolean("awsInited_v1", false))
				{
					for (int i = 0; i < BasicConfigIns.getConfig().getAwsConfig().getRetryTimeRegEndpoint(); i++)
					{
						CLog.d("aws-debug", "subscribe() : try subscription: " + (i + 1) + "/" + BasicConfigIns.getConfig().getAwsConfig().getRetryTime());
						if (!TextUtils.isEmpty(getToken()))
						{
							try
							{
								String arn = api.createOrResetDeviceEndpointIfNeeded(AWSTopicArnMapping.getInstance().getSubscriptionPair(_appContext, settingMap, tokenResetNeeded));
								// Endpoint creation counts as successful only when a non-empty ARN
								// comes back.
								actionSuccess = arn != null && !arn.isEmpty();
								if (actionSuccess)
									break;
							} catch (Exception ex)
							{
								CLog.e("aws", "" + ex);
							}
						}
						try
						{
							// The sleep follows every failed or skipped attempt, including the
							// last one. Only a success breaks out before it. With 3 attempts and a
							// 5-second duration, a full failure takes three attempts and 15
							// seconds of waiting.
							Thread.sleep(BasicConfigIns.getConfig().getAwsConfig().getRetryDurationRegEndpoint() * 1000);
						} catch (Exception ignore)
						{
						}
					}
				} else
				{
					for (int i = 0; i < BasicConfigIns.getConfig().getAwsConfig().getRetryTime(); i++)
					{
						CLog.d("aws-debug", "subscribe() : try subscription: " + (i + 1) + "/" + BasicConfigIns.getConfig().getAwsConfig().getRetryTime());
						if (!TextUtils.isEmpty(getToken()))
						{
							try
							{
								// A thrown exception is logged and counts as a failed attempt, so
								// the loop goes on to the sleep and the next try.
								actionSuccess = api.subscribe(AWSTopicArnMapping.getInstance().getSubscriptionPair(_appContext, settingMap, tokenResetNeeded));
								if (actionSuccess)
									break;
							} catch (Exception ex)
							{
								CLog.e("aws", "" + ex);
							}
						}
						try
						{
							Thread.sleep(BasicConfigIns.getConfig().getAwsConfig().getRetryDuration() * 1000);
						} catch (Exception ignore)
						{
						}
					}
				}
				// On success the map becomes the stored preferences and the pending map is
				// cleared. Both init flags are set, so later launches take the first branch of
				// createDefaultSubscriptionIfNeeded.
				if (actionSuccess)
				{
					CLog.d("aws-debug", "AWSManager subscribe(.) actionSuccess >> " + actionSuccess);
					_awsStorage.putBoolean("verHk", settingMap.get_verHk());
					_awsStorage.putBoolean("verCn", settingMap.get_verCn());
					_awsStorage.putBoolean("verTw", settingMap.get_verTw());
					_awsStorage.putBoolean("tChi", settingMap.get_tChi());
					_awsStorage.putBoolean("sChi", settingMap.get_sChi());
					_awsStorage.putBoolean("news", settingMap.get_news());
					_awsStorage.putBoolean("ent", settingMap.get_ent());
					_awsStorage.putBoolean("fin", settingMap.get_fin());
					_awsStorage.putBoolean("sport", settingMap.get_sport());
					_awsStorage.putBoolean("life", settingMap.get_life());
					_awsStorage.putBoolean("hrs", settingMap.is_hrs());
					_awsStorage.putBoolean("vid", settingMap.get_vid());
					_awsStorage.putBoolean("survey", settingMap.get_survey());
					_awsStorage.putBoolean("mute", settingMap.get_mute());
					_awsStorage.putBoolean("nightmute", settingMap.get_nightMute());
					_awsStorage.putBoolean("popup", settingMap.get_popup());

					_awsStorage.putString("failSubscriptionJSONMap", "");
					_awsStorage.putBoolean("awsInited_v1", true);
					_awsStorage.putBoolean("setting_v3", true);
				}
				return actionSuccess;
			}

			@Override
			public void postExecute(Object result)
			{
				CLog.d("aws", "subscribe() : done full subscription");
				if (_callback != null)
				{
					try
					{
						// A null result is reported to the callback as false.
						_callback.postExecute((result == null) ? false : (boolean) result);

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Retries the pending map saved by subscribe, with the same token-change reset and the same
	 * two paths.
	 */
	public void restartFailSubscription()
	{
		CLog.d("aws-debug", "AWSManager restartFailSubscription() called");
		if (_subscriptionConfig != null)
		{
			_subscriptionConfig.unsubscribe();
			_subscriptionConfig = null;
		}

		_subscriptionConfig = new RxSubHandler().async(new RxSubHandler.AsyncCallBack()
		{
			@Override
			public void preExecute()
			{
				if (_callback != null)
				{
					try
					{
						_callback.preExecute();

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}

			@Override
			public Object doInBackground()
			{
				boolean actionSuccess = false, tokenResetNeeded = false;
				if (isTokenChanged())
				{
					resetAws();
					tokenResetNeeded = true;
				}
				AWSServerAPI api = new AWSServerAPI(_appContext, getToken());
				String failMap = _awsStorage.getString("failSubscriptionJSONMap", "");
				// No pending map means no attempt is made and the worker returns false.
				AWSSettingMap reStoreMap = (failMap == null || failMap.isEmpty()) ? null : AWSSettingMap.createMap(failMap);
				if (_awsStorage.getBoolean("awsInited_v1", false))
				{
					for (int i = 0; i < BasicConfigIns.getConfig().getAwsConfig().getRetryTime(); i++)
					{
						CLog.d("aws", "restartFailSubscription() : try failSubsciption: " + (i + 1) + "/" + BasicConfigIns.getConfig().getAwsConfig().getRetryTime());
						// Without a map or a token the attempt is skipped, but the sleep below
						// still runs on each iteration.
						if (!TextUtils.isEmpty(getToken()) && reStoreMap != null)
						{
							try
							{
								// The map is parsed again from the stored JSON on each attempt.
								reStoreMap = AWSSettingMap.createMap(failMap);
								actionSuccess = api.subscribe(AWSTopicArnMapping.getInstance().getSubscriptionPair(_appContext, reStoreMap, tokenResetNeeded));
								if (actionSuccess)
									break;
							} catch (Exception ex)
							{
								CLog.e("aws", "" + ex);
							}
						}
						try
						{
							Thread.sleep(BasicConfigIns.getConfig().getAwsConfig().getRetryDuration() * 1000);
						} catch (Exception ignore)
						{
						}
					}
				} else
				{
					if (reStoreMap != null)
					{
						// Endpoint registration attempts are spaced by the configured duration.
						for (int i = 0; i < BasicConfigIns.getConfig().getAwsConfig().getRetryTimeRegEndpoint(); i++)
						{
							// Sleeping only when i > 0 leaves no wait before the first attempt or
							// after the last. With 3 attempts and 5 seconds that is at most 10
							// seconds.
							if (i > 0)
							{
								try
								{
									Thread.sleep(BasicConfigIns.getConfig().getAwsConfig().getRetryDurationRegEndpoint() * 1000);
								} catch (Exception ignore)
								{
								}
							}
							CLog.d("aws", "restartFailSubscription() : try subscription: " + (i + 1) + "/" + BasicConfigIns.getConfig().getAwsConfig().getRetryTime());
							// Without a token, the attempt is skipped; the wait before the next
							// attempt still applies.
							if (TextUtils.isEmpty(getToken()))
								continue;
							try
							{
								String arn = api.createOrResetDeviceEndpointIfNeeded(AWSTopicArnMapping.getInstance().getSubscriptionPair(_appContext, reStoreMap, tokenResetNeeded));
								actionSuccess = arn != null && !arn.isEmpty();
								if (actionSuccess)
									break;
							} catch (Exception ex)
							{
								CLog.e("aws", "" + ex);
							}

						}
					}
				}
				// Success is only possible when a pending map was parsed, so reStoreMap is
				// non-null here.
				if (actionSuccess)
				{
					CLog.d("aws-debug", "AWSManager subscribe(.) actionSuccess >> " + actionSuccess);
					_awsStorage.putBoolean("verHk", reStoreMap.get_verHk());
					_awsStorage.putBoolean("verCn", reStoreMap.get_verCn());
					_awsStorage.putBoolean("verTw", reStoreMap.get_verTw());
					_awsStorage.putBoolean("tChi", reStoreMap.get_tChi());
					_awsStorage.putBoolean("sChi", reStoreMap.get_sChi());
					_awsStorage.putBoolean("news", reStoreMap.get_news());
					_awsStorage.putBoolean("ent", reStoreMap.get_ent());
					_awsStorage.putBoolean("fin", reStoreMap.get_fin());
					_awsStorage.putBoolean("sport", reStoreMap.get_sport());
					_awsStorage.putBoolean("life", reStoreMap.get_life());
					_awsStorage.putBoolean("hrs", reStoreMap.is_hrs());
					_awsStorage.putBoolean("vid", reStoreMap.get_vid());
					_awsStorage.putBoolean("survey", reStoreMap.get_survey());
					_awsStorage.putBoolean("mute", reStoreMap.get_mute());
					_awsStorage.putBoolean("nightmute", reStoreMap.get_nightMute());
					_awsStorage.putBoolean("popup", reStoreMap.get_popup());

					_awsStorage.putString("failSubscriptionJSONMap", "");
					_awsStorage.putBoolean("awsInited_v1", true);
					_awsStorage.putBoolean("setting_v3", true);
				}
				return actionSuccess;
			}

			@Override
			public void postExecute(Object result)
			{
				CLog.d("aws", "restartFailSubscription() : done full subscription");
				if (_callback != null)
				{
					try
					{
						_callback.postExecute((result == null) ? false : (boolean) result);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Reports false whenever googlePlayIsAvailable is false, whatever is stored.
	 */
	public boolean failSubscriptionExist()
	{
		if (!googlePlayIsAvailable)
		{
			return false;
		}
		String failMap = _awsStorage.getString("failSubscriptionJSONMap", "");
		return failMap != null && !failMap.isEmpty();
	}

	/**
	 * True when either AsyncTask is in RUNNING status or the shared Rx subscription has not been
	 * unsubscribed.
	 */
	public boolean anyThreadIsRunning()
	{
		boolean _registerTaskIsRunning = _registerTask != null && _registerTask.getStatus().equals(AsyncTask.Status.RUNNING);
		boolean _subscribeTaskIsRunning = _subscribeTask != null && _subscribeTask.getStatus().equals(AsyncTask.Status.RUNNING);
		boolean _subscriptionConfigIsRunning = _subscriptionConfig != null && !_subscriptionConfig.isUnsubscribed();
		return _registerTaskIsRunning || _subscribeTaskIsRunning || _subscriptionConfigIsRunning;
	}

	/**
	 * Holds one listener, replacing any earlier one. It is called by subscribe and
	 * restartFailSubscription but not by updateTokenToServer.
	 */
	public void set_AWSSubscribeCallback(AWSSubscribeCallback callback)
	{
		_callback = callback;
	}


	/**
	 * Each step of the config chain is null-checked, so a missing config means the update is not
	 * allowed.
	 */
	boolean isConfigAllow() {
		return BasicConfigIns.getConfig() != null
				&& BasicConfigIns.getConfig().getAwsConfig() != null
				&& BasicConfigIns.getConfig().getAwsConfig().isAllowTokenUpdateToServer();
	}

	boolean isOpenAppFromPush() {
		return PrefManager_commit.getBoolean("KEY_OPEN_APP_FROM_PUSH", false);
	}

	/**
	 * Sends the token to the server once, if the config allows it and a token exists.
	 * Skipped (and the flag cleared) when the app was opened from a push.
	 */
	public void updateTokenToServer()
	{
		// When opened from a push, the update is skipped and the flag cleared, but
		// isUpdatedTokenToServer stays false. A later call can still send the token.
		if (isConfigAllow()
				&& !TextUtils.isEmpty(getToken())
				&& !isUpdatedTokenToServer) {

			if(isOpenAppFromPush()){
				PrefManager_commit.putBoolean("KEY_OPEN_APP_FROM_PUSH", false);
				return;
			}

			isUpdatedTokenToServer = true;

			if (tokenUpdateSubscription != null) {
				tokenUpdateSubscription.unsubscribe();
				tokenUpdateSubscription = null;
			}

			tokenUpdateSubscription = new RxSubHandler().async(new RxSubHandler.AsyncCallBack() {
				@Override
				public void preExecute() {
				}

				@Override
				public Object doInBackground() {
					try {
						AWSServerAPI api = new AWSServerAPI(_appContext, getToken());
						AWSSettingMap currentSetting = getPreviousSettingMap();
						// The language flags follow the current UI language, with tChi true and
						// sChi false for zh-HK and the reverse otherwise. The stored preferences
						// are not changed.
						currentSetting.set_tChi(OnccLanguage.isZhHk());
						currentSetting.set_sChi(!OnccLanguage.isZhHk());

						SubscriptionPair _subscribePair = AWSTopicArnMapping.getInstance()
								.getSubscriptionPairForTokenUpdate(_appContext, currentSetting);
						boolean result = api.updateTokenToServer(_subscribePair);
						return result;
					} catch (Exception ex) {
					}
					return false;
				}

				@Override
				public void postExecute(Object result) {
				}
			});
		}
	}
}
