/*
 * Runs one background round of keeping an ad-promotion spec in step with a server. On the main
 * thread, onPreExecute sets a static running flag and, when asked, applies the locally stored
 * spec. doInBackground then, when asked, bumps a daily retry counter and calls loopSyncSpec, which
 * builds request parameters, encrypts them into a URL and retries an HTTP GET. A decoded 200 body
 * goes to AcrossPromoteAdStore.upgradeAdSpec, and a successful 200 or a 304 records the sync time.
 * onPostExecute and onCancelled clear the flag, so callers can check isRunning before starting
 * another task.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.service.promotion.business.EncryptionManager;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.PSHttpClient;
import com.service.promotion.util.Response;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class AcrossPromoteAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private static final String TAG = AcrossPromoteAsyncTask.class.getSimpleName(); 
    
    /**
     * Shared by every instance, this flag is set in onPreExecute and cleared in onPostExecute or
     * onCancelled, all of which run on the main thread, so it stays true for the whole life of a
     * task.
     */
    private static boolean sIsRunning = false;
    
    public static void resetRunningFlag(){
        sIsRunning = false;
    }
    
    public static boolean isRunning(){
        return sIsRunning;
    }
    
    public static void setRunningFlag(){
        sIsRunning = true;
    }
    
    private boolean mIsTimeToShowAd = false;
    
    private boolean mIsTimeToSync = false;
    
    /**
     * With the do-while condition this allows at most five attempts: the counter goes 1, 2, 3, 4,
     * 5, and after the fifth failure 5 < 5 is false, so the loop ends.
     */
    private static final long SYNC_CONFIG_MAX_TIMES = 5; //max times for sync server ad spec

    /**
     * With 0 ms, failed attempts are retried back to back with no pause.
     */
    private static final long SYNC_CONFIG_DELAY_TIME = 0;
    
    private static final int DEFAULT_SYNC_CONFIG_TIMES = 0;
    
    /**
     * Used only to build request parameters; onPreExecute and handleResponse create their own
     * stores.
     */
    private AcrossPromoteAdStore mAcrossPromoteAdStore = new AcrossPromoteAdStore();
    
    
    /**
     * The two flags pick which phases run; with both false the task only toggles the running flag
     * and returns false.
     */
    public AcrossPromoteAsyncTask(Context context, boolean isTimeToShowAd, boolean isTimeToSync){
        this.mContext = context;
        this.mIsTimeToShowAd = isTimeToShowAd;
        this.mIsTimeToSync = isTimeToSync;
    }
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogHelper.i(TAG, "[onPreExecute]...START");
        // onPreExecute runs on the thread that calls execute, so isRunning reports true before any
        // background work begins.
        setRunningFlag();
        //1. apply local spec firstly.
        if(mIsTimeToShowAd){
            LogHelper.d("AcrossPromote", "[onPreExecute]It's time to show Ad...START");
            //apply local spec firstly.
            LogHelper.d("AcrossPromote", "[onPostExecute]apply local spec...START");
            AcrossPromoteAdStore adStore = new AcrossPromoteAdStore();
            // The stored spec is applied before any network work, so it takes effect even if the
            // sync below is skipped or fails.
            adStore.applyLocalSpec(mContext);
        }else{
            LogHelper.v("AcrossPromote", "[onPreExecute]It's  NOT time to show Ad...SKIP");
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... arg0) {
        LogHelper.i(TAG, "[doInBackground]...START");
        boolean isSyncSuccessed = false; 
        //2.check when to sync server app.
        
        if(mIsTimeToSync){
            LogHelper.i("AcrossPromote", "Sync Spec with server...START");
            //increase daily times
            SdcardAcrossPromoteAdStore.incIntForDailyRetryTimesForSyncSpec();
            isSyncSuccessed = loopSyncSpec(mContext);
            LogHelper.i("AcrossPromote", "Sync Spec with server...FINISH");
        }else{
            LogHelper.v("AcrossPromote", "Sync Spec with server...SKIP");
        }
        // False when syncing is skipped; onPostExecute only clears the running flag and does not
        // act on this value.
        return isSyncSuccessed;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        resetRunningFlag();
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        
        resetRunningFlag();
    }
    
    /**
     * Returns true on the first successful attempt, and also when buildRequestParams gives an
     * empty string, which is read as "no sync due yet" so the stored spec stays in use. Returns
     * false if the network is unavailable before an attempt or every attempt fails.
     */
    private boolean loopSyncSpec(Context context){
        long start = System.currentTimeMillis();
        LogHelper.i(TAG, "Now:" + start);
        int syncRetryTimes = DEFAULT_SYNC_CONFIG_TIMES;
        boolean result = false;
        
        String requestParams = mAcrossPromoteAdStore.buildRequestParams(context);
        if(!TextUtils.isEmpty(requestParams)){
            LogHelper.d("AcrossPromote", "[loopSyncSpec]It's time to SYNC Ads from Server...START");
            do{
                // Checked before every attempt; breaking out returns the last stored result, which
                // is still false because any earlier attempt failed.
                if(!NetworkHelper.isNetworkAvailable(context)){
                    LogHelper.i(TAG, "[loopSyncSpec]network is unavailible...STOP LOOP");
                    break;
                }
                // Incremented before the request, so it equals the number of the attempt now being
                // made.
                syncRetryTimes++;
                LogHelper.i("AcrossPromote", "[loopSyncSpec]current request times : " + syncRetryTimes);
                boolean syncResult = syncSpec(requestParams);
                if(syncResult){
                    LogHelper.i(TAG, "[loopSyncSpec]SYNC Ads from Server...SUCCESS");
                    return syncResult; //success here, just go out.
                }else{
                    result = syncResult;
                    LogHelper.w(TAG, "[loopSyncSpec]SYNC Ads from Server...FAILED");
                }
                LogHelper.d(TAG, "[loopSyncSpec]It's time to SYNC Ads from Server...FINISH");
                if(syncRetryTimes > SYNC_CONFIG_MAX_TIMES){
                    LogHelper.d(TAG, "[loopSyncSpec]requestDelay::has over MAX sync config times: " + syncRetryTimes);
                    return result;
                }
                
                LogHelper.i(TAG, "[loopSyncSpec]will request after "+SYNC_CONFIG_DELAY_TIME + " ms");
                try {
                    Thread.sleep(SYNC_CONFIG_DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }while(syncRetryTimes < SYNC_CONFIG_MAX_TIMES);
            
        }else{
            LogHelper.d(TAG, "[loopSyncSpec]No reach time to do next sync Ads!");
            LogHelper.d(TAG, "[loopSyncSpec]Just apply local exist old spec.");
            // An empty parameter string counts as success because nothing needs fetching.
            result = true;
        }
        return result;
    }
    
    /**
     * Any exception from encryption, the HTTP call or parsing is caught and reported as false,
     * which lets loopSyncSpec try again.
     */
    private boolean syncSpec(String reqParams){
        boolean isSyncSuccessed = false;
        try {
            LogHelper.e("AcrossPromote", "[syncSpec]Sig param is "+reqParams);
            // An empty encrypted URL is logged and treated as a failed attempt without sending a
            // request.
            String requestUrl = EncryptionManager.getEncryUrlString(mContext, reqParams);
            if(TextUtils.isEmpty(requestUrl)){
                LogHelper.e("AcrossPromote", "[syncSpec]get encrypt url should not be null");
            }else{
                LogHelper.i("AcrossPromote", "[syncSpec]Sig after encrypt is:"+requestUrl);
                isSyncSuccessed = requestAdsFromServer(mContext, requestUrl); 
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSyncSuccessed;
    }
    
    /**
     * A decoded body equal to "[]" means the server has nothing new and counts as a successful
     * sync.
     */
    private final String EMPTY_JSON = "[]";
    AcrossPromoteAdJsonParseFactory mFactory = new AcrossPromoteAdJsonParseFactory();
    
    /**
     * Maps the HTTP status to success. 200 succeeds only if handleResponse accepts the body, and
     * 304 succeeds without a body. 400, 500 and every other code fail. The sync time on the sdcard
     * store is written only on success.
     */
    private boolean requestAdsFromServer(Context context, String requestUrl) throws Exception, JSONException, UnsupportedEncodingException {

        boolean isSyncSuccessed = false;     
        PSHttpClient httpClient = new PSHttpClient();
        Response response = httpClient.get(requestUrl);
        
        int res = response.getStatusCode();
        //parse response from server.
        switch (res) {
            case 200:
                String ecrjson = response.asString();
                LogHelper.i("AcrossPromote", "[requestAdsFromServer]Server response: (200 OK)Server response: request ok."); 
                isSyncSuccessed = handleResponse(context,ecrjson);
                if(isSyncSuccessed){
                    LogHelper.d("AcrossPromote", "[requestAdsFromServer] Sync TopApp spec...SUCCESS, update sync server time...FINISH");
                    //reset new spec sync time
                    long nowTime = System.currentTimeMillis();
                    LogHelper.d("AcrossPromote", "[requestAdsFromServer]Update sync top app time = " + DateUtil.getDateAsString(nowTime));
                    SdcardAcrossPromoteAdStore.setSyncSpecTime(nowTime);
                }
                break;
            case 304:
                LogHelper.d("AcrossPromote", "[requestAdsFromServer]Server response: (304 NOT MODIFIED)has be last spec version");
                isSyncSuccessed = true;
                LogHelper.d("AcrossPromote", "[requestAdsFromServer]Sync TopApp spec...SUCCESS, update sync server time...FINISH");
                //reset new spec sync time
                long nowTime = System.currentTimeMillis();
                LogHelper.d("AcrossPromote", "[requestAdsFromServer]Update sync top app time = " + DateUtil.getDateAsString(nowTime));
                SdcardAcrossPromoteAdStore.setSyncSpecTime(nowTime);
                break;
            case 500:
                LogHelper.e("AcrossPromote", "[requestAdsFromServer]Server response: (500 HTTP_INTERNAL_ERROR)please check it");
                break;
            case 400:
                LogHelper.e("AcrossPromote", "[requestAdsFromServer]Server response: (400 BAD REQUEST)has be error request param, please check it.");
                break;
            default:
                LogHelper.e("AcrossPromote", "[requestAdsFromServer]Server response: (" + res + " unexpectable)");
                break;
        }
        
        return isSyncSuccessed;
    }
    
    /**
     * Empty raw body or an empty decoded JSON returns false. A "[]" result returns true. Any other
     * JSON is passed to upgradeAdSpec, whose result becomes the outcome.
     */
    private boolean handleResponse(Context context, String ecrjson) throws Exception, JSONException, UnsupportedEncodingException{
        boolean isSyncSuccessed = false;
        LogHelper.i("AcrossPromote", ecrjson);
        if(TextUtils.isEmpty(ecrjson)){
            LogHelper.d(TAG, "[handleResponse]required result is null");
            return isSyncSuccessed;
        }
        
        // The raw body is decoded by EncryptionManager before any JSON handling, so an empty
        // result here means nothing usable was decoded.
        String parseJson = EncryptionManager.getJson(ecrjson);
        if(!TextUtils.isEmpty(parseJson)){
            if(EMPTY_JSON.equals(parseJson)){
                isSyncSuccessed = true;
                LogHelper.v("AcrossPromote", "[handleResponse]Receive new spec json is '[]', NOT need to try again.");
            }else{
                AcrossPromoteSpec newSpec = mFactory.parseAdSpec(parseJson);
                // Both versions default to 0 when a spec is missing and are used only in the log
                // lines below; the upgrade runs whatever they compare to.
                int newSpecVersion = 0;
                if(newSpec != null){
                    newSpecVersion = newSpec.getVersion();
                }
                
                AcrossPromoteSpec sdcardSpec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
                int sdcardSpecVersion = 0;
                if(sdcardSpec != null){
                    sdcardSpecVersion = sdcardSpec.getVersion();
                }else{
                    LogHelper.w("AcrossPromote", "[handleResponse]Sdcard Spec is NOT exist");
                }
                LogHelper.v("AcrossPromote", "Sync Spec version = " + newSpecVersion);
                LogHelper.v("AcrossPromote", "Sdcard Spec version = " + sdcardSpecVersion);
                LogHelper.v("AcrossPromote", "Sdcard Version is old, will update...START");
                AcrossPromoteAdStore adStore = new AcrossPromoteAdStore();
                // The raw decoded JSON is passed on, not the parsed newSpec, so upgradeAdSpec
                // parses and stores it itself.
                isSyncSuccessed = adStore.upgradeAdSpec(context, parseJson);
                LogHelper.v("AcrossPromote", "[handleResponse]parse config successed : " + isSyncSuccessed);
            }//not empty json
            
        }else{
            LogHelper.e(TAG, "[handleResponse]Receive new spec json is null...ERROR");
            //should not to try again, just leave and wait next comming...
        }
        return isSyncSuccessed;
    }
    
}
