/*
 * Turns a program's episode response into the data a detail screen shows, and loads and stores the
 * signed-in user's info. processProgramModel walks the episode list once. It fills a subtitle map
 * through setSubtitleInfo, collects non-teaser episodes through isTeaser, picks the episode to
 * play, then posts one ProgramModelInfo to programModelInfo. User info is requested through the
 * repository, whose LiveData this class exposes, and handleUserInfoResponse saves a valid user to
 * preferences and analytics. The repository is cleared in onCleared, and cast state is exposed
 * through the ICast members.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.ProgramModelInfo
import com.velvetia.android.model.Show
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.model.response.ProgramModel
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.model.response.UserModel
import com.velvetia.android.player.CastController
import com.velvetia.android.player.CastState
import com.velvetia.android.player.ICast
import com.velvetia.android.player.SubtitleInfo
import com.velvetia.android.repositories.UserInfoRepository
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics

import javax.inject.Inject

import retrofit2.Response

/**
 * Both constants are matched as substrings of episode titles by isTeaser, ignoring case.
 */
const val TEASER       = "teaser"
const val TEASER_KO    = "티저"

class ProgramDetailViewModel @Inject constructor(
        override var castController: CastController): ViewModel(),
        ICast
{
    override val tag: String = ProgramDetailViewModel::class.java.simpleName
    override val castStateLiveData = MutableLiveData<CastState>()
    // Owned by this ViewModel; onCleared calls its clear.
    private val userInfoRepository = UserInfoRepository()
    val programModelInfo = MutableLiveData<ProgramModelInfo>()
    val userInfoLiveData = userInfoRepository.userInfoLiveData
    val userInfoErrorData = userInfoRepository.errorLiveData

    // Runs once as each instance is built, before any of the screen-facing calls.
    init {
        logCastConnectionEvent()
    }

    fun processProgramModel(programModel: ProgramModel,
                            episodeId: String?) {
        ODKLog.d(tag, "processProgramModel")
        val showList = ArrayList<Show>()

        // Any other result leaves programModelInfo unchanged, so observers get no update for that
        // response.
        if (programModel.result == "success") {
            val subtitleMap = HashMap<String, SubtitleInfo>()
            var episodeIndex = -1
            var episodeModelToPlay: Show? = null
            // Teasers still get subtitle entries and can still be chosen to play; they are only
            // left out of showList.
            programModel.data.forEachIndexed { index, episode ->
                setSubtitleInfo(episode, subtitleMap)

                if (!isTeaser(episode.title)) {
                    val show = Show(episode)
                    showList.add(show)
                }

                // With no episodeId the first item is picked even if it is a teaser. With an id
                // that matches nothing, episodeModelToPlay stays null and episodeIndex stays -1.
                // If ids repeat, the last match wins.
                if (episodeId.isNullOrEmpty() && index == 0) {
                    episodeModelToPlay = Show(episode)
                    episodeIndex = 0
                } else if (episodeId == episode.id) {
                    episodeModelToPlay = Show(episode)
                    // The index counts every item in data, teasers included, so it can differ from
                    // the episode's place in showList: for [teaser, A, B] with B's id,
                    // episodeIndex is 2 while B sits at index 1 in showList.
                    episodeIndex = index
                }
            }

            // postValue lets this run off the main thread; observers receive the value on the main
            // thread.
            programModelInfo.postValue(ProgramModelInfo(subtitleMap, showList,
                                                        programModel.program, episodeModelToPlay,
                                                        episodeIndex))
        }
    }

    // Entries are keyed by episode id, so a repeated id replaces the earlier entry. Episodes with
    // no language set add nothing.
    fun setSubtitleInfo(episodeDetailModel: EpisodeDetailModel,
                        subtitleMap: HashMap<String, SubtitleInfo>) {
        if (isAnySubtitleAvailable(episodeDetailModel)) {
            createSubtitleInfo().also {
                it.ko = episodeDetailModel.availableSubtitleData.ko
                it.es = episodeDetailModel.availableSubtitleData.es
                it.pt = episodeDetailModel.availableSubtitleData.pt
                it.en = episodeDetailModel.availableSubtitleData.en
                it.cn = episodeDetailModel.availableSubtitleData.cn
                it.tw = episodeDetailModel.availableSubtitleData.tw
            }.let {
                subtitleMap.put(episodeDetailModel.id, it)
            }
        }
    }

    // True only when the subtitle data exists and at least one of the six language fields is
    // non-null.
    private fun isAnySubtitleAvailable(episodeDetailModel: EpisodeDetailModel): Boolean {
        return (episodeDetailModel.availableSubtitleData != null &&
                (episodeDetailModel.availableSubtitleData.ko != null ||
                episodeDetailModel.availableSubtitleData.es != null ||
                episodeDetailModel.availableSubtitleData.pt != null ||
                episodeDetailModel.availableSubtitleData.en != null ||
                episodeDetailModel.availableSubtitleData.cn != null ||
                episodeDetailModel.availableSubtitleData.tw != null))
    }

    private fun createSubtitleInfo(): SubtitleInfo {
        return SubtitleInfo()
    }

    // A null title is never a teaser; "Official Teaser 2" matches because the check ignores case.
    fun isTeaser(title: String?):Boolean {
        title?.run {
            if (this.contains(TEASER, ignoreCase = true) ||
                this.contains(TEASER_KO, ignoreCase = true)) {
                return true
            }
        }

        return false
    }

    // Results arrive through userInfoLiveData and userInfoErrorData rather than as a return value.
    fun requestUserInfo() {
        ODKLog.d(tag, "requestUserInfo")
        userInfoRepository.requestUserInfo()
    }

    fun handleUserInfoResponse(response: Response<UserInfoResponseModel>) {
        ODKLog.d(tag, "handleUserInfoResponse")
        val userInfoResponseModel = response.body()
        val userModel = userInfoResponseModel?.user

        // Nothing is stored for a failed response, a missing body or user, or the non-login
        // placeholder user.
        if (response.isSuccessful) {
            if (!isErrorExist(userModel)) {
                storeUserInfo(userModel)
                // isErrorExist has already ruled out null here, so the !! does not throw. The user
                // is set on KCPAnalytics before initialize is called.
                KCPAnalytics.setUserModel(userModel!!)
                KCPAnalytics.initialize()
            }
        }
    }

    // A null user and the fixed placeholder email of a non-login account both count as errors.
    private fun isErrorExist(userModel: UserModel?): Boolean {
        ODKLog.d(tag, "isErrorExist [${userModel == null || userModel.email == "non_login@service.example"}]")
        return (userModel == null ||
                userModel.email == "non_login@service.example")
    }

    private fun storeUserInfo(userModel: UserModel?) {
        UserPreferences.setUserInfo(userModel!!)
        AnalyticsLog.setUserInfo(userModel)
    }

    override fun onCleared() {
        super.onCleared()
        ODKLog.d(tag, "onCleared")
        userInfoRepository.clear()
    }
}
