/*
 * Keeps one process-wide record of continue-watching state: a list of recently watched shows,
 * newest first, and a map from id to the last duration and position. recordWatchPoint checks the
 * show and user, moves the show to the front, sends the point to the repository and caches it. It
 * then drops the episode once it is within its category's end margin. setRepo should run first, as
 * it also subscribes this object so update can merge server history into the map that
 * getWatchPoint reads.
 */
package com.velvetia.android.common;

import android.text.TextUtils;

import com.velvetia.android.UserPreferences;
import com.velvetia.android.model.Show;
import com.velvetia.android.model.response.ContinueWatchInfoModel;
import com.velvetia.android.model.response.ContinueWatchResponseModel;
import com.velvetia.android.repositories.ContinueWatchRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ContinueWatchingManager implements Observer {
    private static final String TAG = ContinueWatchingManager.class.getSimpleName();

    private static ContinueWatchingManager instance = null;

    public static int updateTime = 60;

    /**
     * Local recordings are keyed by episode id and server history by post id; a later put for the
     * same key replaces the earlier point.
     */
    private Map<String, WatchPoint> mCWInfoMap = new HashMap<>();
    private ContinueWatchRepository mContinueWatchRepository;

    private ArrayList<Show> shows;

    private ContinueWatchingManager(){
        ODKLog.d(TAG, "private constructor");

        shows = new ArrayList<Show>();
    }

    public static ContinueWatchingManager getInstance() {
        if (instance == null) {
            instance = new ContinueWatchingManager();
        }
        return instance;
    }

    public void setRepo(ContinueWatchRepository repo){
        mContinueWatchRepository = repo;
        mContinueWatchRepository.addObserver(this);
    }

    public void recordWatchPoint(Show show, int duration, int position){
        ODKLog.d(TAG,"Trying Record point["+position + "] duration["+duration+"]");

        // Missing ids, no signed-in user, a show that refuses recording, or position zero all
        // return without touching the list, map or repository.
        if(show == null || TextUtils.isEmpty(show.getCategoryId()) ||
                TextUtils.isEmpty(show.getProgramId()) ||
                TextUtils.isEmpty(show.getEpisodeId()) ){
            ODKLog.d(TAG,"Trying Record - Return #1");
            return;
        }

        if(UserPreferences.INSTANCE.getUserGuid().isEmpty()){
            ODKLog.d(TAG,"Trying Record - Return #2");
            return;
        }

        if(!show.canRecordWatchPoint()){
            ODKLog.d(TAG,"Trying Record - Return #3");
            return;
        }

        if(position == 0){
            ODKLog.d(TAG,"Trying Record - Return #4");
            return;
        }

        // Example: with [A, B], recording B removes the old B and gives [B, A]; recording A again
        // leaves the list as is.
        if(shows.size() >0 && shows.get(0).getEpisodeId().compareToIgnoreCase(show.getEpisodeId()) == 0){
            // re recording.. do nothing, it's already top
        }
        else{
            for(int i=0; i<shows.size(); i++){
                if(shows.get(i).getEpisodeId().compareToIgnoreCase(show.getEpisodeId())== 0){
                    shows.remove(i);
                    break;
                }
            }
            show.setCW(true);
            shows.add(0, show);
        }

        if(mContinueWatchRepository != null){
            mContinueWatchRepository.setContinueWatchInfo(
                    UserPreferences.INSTANCE.getUserGuid(),
                    show.getEpisodeId(),
                    show.getEpisodeId(),
                    Integer.toString(position),
                    Integer.toString(duration)
            );
        } else {
            ODKLog.e(TAG,"mContinueWatchRepository is null and it should be set before we call recordWatchPoint method");
        }

        mCWInfoMap.put(show.getEpisodeId(), new WatchPoint(duration, position));

        // Zero duration skips this check. Example: category "2" has a margin of 30, so duration
        // 3600 at position 3580 leaves 20, and the episode leaves both the list and the map.
        if(duration > 0 && duration - position <= endingPointRule(show.getCategoryId())){
            ODKLog.d(TAG,"Finding EPR");
            for (int i=0; i<shows.size(); i++) {
                if (shows.get(i).getEpisodeId().compareToIgnoreCase(show.getEpisodeId()) == 0) {
                    shows.remove(i);
                    ODKLog.d(TAG,"Removed Episode by EPR");
                    break;
                }
            }
            mCWInfoMap.remove(show.getEpisodeId());
            ODKLog.d(TAG,"Removed CW by EPR");
        }

        ODKLog.d(TAG, "Recorded " + show.getEpisodeId() + ", " + position + ", " + duration);
    }

    /**
     * Returns null when no user is signed in or the id has no point; the key must match exactly,
     * unlike the case-insensitive list checks.
     */
    public WatchPoint getWatchPoint(String episodeId){
        ODKLog.d(TAG,"getWatchPoint");
        String guid = UserPreferences.INSTANCE.getUserGuid();

        if(guid.isEmpty()){
            return null;
        }

        if(!mCWInfoMap.containsKey(episodeId)){
            ODKLog.d(TAG,"No CW Key = " + episodeId);
            return null;
        }

        return mCWInfoMap.get(episodeId);
    }

    public void retrieveWatchedRecord() {
        String guid = UserPreferences.INSTANCE.getUserGuid();

        // Only issues the request; history reaches the map through update when the repository
        // notifies its observers.
        if(!guid.isEmpty() && mContinueWatchRepository != null){
            mContinueWatchRepository.requestContinueWatchInfo(guid);
        } else {
            ODKLog.e(TAG,"userGuid is " + guid.isEmpty() + " ," +
                    "mContinueWatchRepository is "+String.valueOf(mContinueWatchRepository)+
                    " mContinueWatchRepository should be set before we call retrieveWatchedRecord method");
        }
    }

    /**
     * Assigns a new list, so a list obtained earlier from getShowList keeps its contents.
     */
    public void clearShowList(){
        shows = new ArrayList<Show>();
    }

    /**
     * Appends at the end without the duplicate check or the setCW call that recordWatchPoint
     * applies.
     */
    public void addShow(Show Show){
        shows.add(Show);
    }

    public ArrayList<Show> getShowList(){
        return shows;
    }

    // How close to the end a watch point may be before the episode counts as finished, per category id
    private int endingPointRule(String cat_id){
        // Applies to every category id not listed below.
        int epr = 5;

        if(cat_id.compareToIgnoreCase("808") == 0 || cat_id.compareToIgnoreCase("2175") ==0){
            epr = 180;
        }
        else if(cat_id.compareToIgnoreCase("2") == 0 || cat_id.compareToIgnoreCase("6") == 0
                || cat_id.compareToIgnoreCase("450") == 0 || cat_id.compareToIgnoreCase("452") == 0
                || cat_id.compareToIgnoreCase("455") == 0 || cat_id.compareToIgnoreCase("453") == 0){
            epr = 30;
        }

        return epr;
    }

    @Override
    public void update(Observable o, Object arg) {
        ODKLog.d(TAG,"update");

        // Other payloads are ignored; each history item adds or overwrites the point under its
        // post id, while existing entries absent from the history stay.
        if(arg instanceof ContinueWatchResponseModel){
            ContinueWatchResponseModel resModel = (ContinueWatchResponseModel)arg;
            ODKLog.d(TAG,"ContinueWatchInfo Received size => "+resModel.getHistory().size());

            for(ContinueWatchInfoModel item : resModel.getHistory()){
                mCWInfoMap.put(item.getPost_id(), new WatchPoint(Integer.parseInt(item.getDuration_from_player()), Integer.parseInt(item.getLast_watched_position())));
            }
        }
    }

}
