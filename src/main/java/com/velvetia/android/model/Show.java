/*
 * Holds one listing entry, either a whole program or a single episode, built from an
 * EpisodeDetailModel or a ProgramItemModel response and passed between Android components as a
 * Parcelable. Each model constructor copies ids, title, date and artwork, turns a badge string
 * into a ContentBadgeType, and derives two views of subtitle availability: a list of SubtitleType
 * values and an int bitmask with one bit per language group. Parceling writes and reads the fields
 * in one fixed order, so writeToParcel and the Parcel constructor must always change together.
 * Counters, flags and the bitmask can be changed later through setters, and equals and hashCode
 * both cover every instance field.
 */
package com.velvetia.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvetia.android.common.ODKLog;
import com.velvetia.android.model.response.EpisodeDetailModel;
import com.velvetia.android.model.response.ProgramItemModel;
import com.velvetia.android.model.response.SubtitleDataModel;
import com.velvetia.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Show implements Parcelable {
	
	/**
	 * Written with writeSerializable and read back with a cast. The ProgramItemModel constructor
	 * sets PPV_TYPE_NONE, while the episode constructor leaves it null.
	 */
	public enum PPVType {
		PPV_TYPE_NONE,
		PPV_TYPE_PREMIUM,
		PPV_TYPE_INTHEATER,
	};

    /**
     * Constant names go into the parcel through name() and come back through valueOf, so renaming
     * a constant changes the string that is written and expected.
     */
    public enum ContentBadgeType {
        Premium,
        Plus,
        Free24ForPremium,
        Free,
    }

    /**
     * Compared case-insensitively with the episode model's type to choose the thumbnail URL over
     * the poster URL.
     */
    private static final String TYPE_EPISODE_DETAIL = "episode-detail";

    public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
        @Override public Show createFromParcel(Parcel in) {
            return new Show(in);
        }
        @Override public Show[] newArray(int size) {
            return new Show[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value. valueOf throws IllegalArgumentException if the badge string is not a constant
     * name, and the subtitle list is rebuilt into a fresh ArrayList.
     */
    protected Show(Parcel in) {
        mIsMovie = in.readByte() != 0;
        mDuration = in.readInt();
        mPPVType = (PPVType) in.readSerializable();
        mIsPPV = in.readByte() != 0;
        mIsCW = in.readByte() != 0;
        mSlug = in.readString();
        mEpisodeId = in.readString();
        mCategoryId = in.readString();
        mProgramId = in.readString();
        mTitle = in.readString();
        mThumbnailUri = in.readString();
        mInformation = in.readString();
        mDate = in.readString();
        mPopular = in.readInt();
        mRecent = in.readInt();
        mAlphabetical = in.readInt();
        mDaily = in.readInt();
        mIsNew = in.readByte() != 0;

        mSubtitle = in.readInt();
        StatusCurrent = in.readByte() != 0;
        thumbnailOfEpisode = in.readString();

        contentBadgeType = ContentBadgeType.valueOf(in.readString());
        mListSubtitles = new ArrayList<SubtitleType>();
        in.readList(mListSubtitles, SubtitleType.class.getClassLoader());
    }

    /**
     * Returns 0 because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * contentBadgeType must be set before this runs, because name() is called on it. A Show made
     * with the no-arg constructor and given no badge cannot be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsMovie ? 1 : 0));
        dest.writeInt(mDuration);
        dest.writeSerializable(mPPVType);
        dest.writeByte((byte) (mIsPPV ? 1 : 0));
        dest.writeByte((byte) (mIsCW ? 1 : 0));
        dest.writeString(mSlug);
        dest.writeString(mEpisodeId);
        dest.writeString(mCategoryId);
        dest.writeString(mProgramId);
        dest.writeString(mTitle);
        dest.writeString(mThumbnailUri);
        dest.writeString(mInformation);
        dest.writeString(mDate);
        dest.writeInt(mPopular);
        dest.writeInt(mRecent);
        dest.writeInt(mAlphabetical);
        dest.writeInt(mDaily);
        dest.writeByte((byte) (mIsNew ? 1 : 0));
        dest.writeInt(mSubtitle);
        dest.writeByte((byte) (StatusCurrent ? 1 : 0));
        dest.writeString(thumbnailOfEpisode);
        dest.writeString(contentBadgeType.name());
        dest.writeList(mListSubtitles);
    }

    private boolean mIsMovie;
    private int mDuration;
    private PPVType mPPVType;
    private boolean mIsPPV;
    private boolean mIsCW;
    private String mSlug;

    private String mEpisodeId;
    private String mCategoryId;
    private String mProgramId;
    private String mTitle;
    private String mThumbnailUri;
    private String mInformation;
    private String mDate;

    private int mPopular;
    private int mRecent;
    private int mAlphabetical;
    private int mDaily;
    private boolean mIsNew;

    /**
     * Keeps cn and tw as separate entries, while the mSubtitle bitmask merges them into one bit.
     */
    private List<SubtitleType> mListSubtitles;
    private ContentBadgeType contentBadgeType;

    /**
     * Bitmask built by ORing one bit per language group; see the setSubtitle overloads.
     */
    int mSubtitle;
    /**
     * True only when the program status is exactly "current" (case-sensitive). The episode
     * constructor leaves it false.
     */
    public boolean StatusCurrent;
    /**
     * Holds the episode thumbnail URL in both branches of the episode constructor, even when
     * mThumbnailUri takes the poster URL. Program entries get an empty string.
     */
    public String thumbnailOfEpisode;

    /**
     * Leaves strings and the badge null, so mCategoryId and contentBadgeType need setting before
     * canRecordWatchPoint or writeToParcel is used.
     */
    public Show() {
    }

    public Show(EpisodeDetailModel episodeDetailModel) {
        String episodeType = episodeDetailModel.getType();
        String programId = episodeDetailModel.getProgramId();
        String categoryId = episodeDetailModel.getCategoryId();
        String thumbnailUri = episodeDetailModel.getThumbnailUrl();

        // Episode-detail entries show their own thumbnail. Any other type shows the poster and has
        // its duration reset to 0.
        if (TYPE_EPISODE_DETAIL.equalsIgnoreCase(episodeType)) {
            this.setThumbnailUri(thumbnailUri);
        } else {
            this.setThumbnailUri(episodeDetailModel.getPosterUrl());
            this.mDuration = 0;
        }

        this.setTitle(episodeDetailModel.getTitle());
        this.setDate(episodeDetailModel.getBroadcastDate());
        this.mEpisodeId = episodeDetailModel.getId();
        this.mProgramId = programId;
        this.mCategoryId = categoryId;

        this.setTitle(episodeDetailModel.getTitle());
        this.thumbnailOfEpisode = thumbnailUri;
        this.setContentBadgeTypeString(episodeDetailModel.getContentBadgeType());
        // Only a ppvOnly value of 1 marks the entry as PPV; every other value gives false.
        this.mIsPPV = episodeDetailModel.getPpvOnly() == 1;
        this.mSlug = episodeDetailModel.getSlug();

        this.mListSubtitles = episodeDetailModel.getAvailableSubtitleData().toList();

        setSubtitle(episodeDetailModel.getAvailableSubtitleData());

        // Must come after mCategoryId is assigned, since Utils.isMovie is given that field.
        this.mIsMovie = Utils.isMovie(this.mCategoryId);
    }

    // Builds the subtitle filter bitmask from the available subtitle languages
    private void setSubtitle(SubtitleDataModel subtitleDataModel) {
        // A null model leaves the value 0. Either cn or tw sets 0x200, so having both adds nothing
        // more; for example en and ko alone give 0x400 | 0x800 = 0xC00.
        int subtitleFilterValue = 0;
        if (subtitleDataModel != null) {
            if (subtitleDataModel.getEn() != null) {
                subtitleFilterValue |= 0x400;
            }
            if (subtitleDataModel.getCn() != null || subtitleDataModel.getTw() != null) {
                subtitleFilterValue |= 0x200;
            }
            if (subtitleDataModel.getKo() != null) {
                subtitleFilterValue |= 0x800;
            }
            if (subtitleDataModel.getEs() != null) {
                subtitleFilterValue |= 0x1000;
            }
            if (subtitleDataModel.getPt() != null) {
                subtitleFilterValue |= 0x2000;
            }
        }
        setSubtitle(subtitleFilterValue);
    }

    /**
     * Fills a program-level entry: empty episode id and thumbnailOfEpisode, category "0", duration
     * 0, not PPV with PPV_TYPE_NONE. mIsMovie stays false because Utils.isMovie is not consulted
     * here.
     */
    public Show(ProgramItemModel programItemModel) {
        this.thumbnailOfEpisode = "";
        this.mEpisodeId = "";
        this.mProgramId = programItemModel.getId();
        this.mCategoryId = "0";
        this.setTitle(programItemModel.getTitle());
        this.thumbnailOfEpisode = "";
        this.setContentBadgeTypeString(programItemModel.getContentBadgeType());
        this.setThumbnailUri(programItemModel.getPosterUrl());
        this.mDuration = 0;
        this.setSubtitle(0);
        this.setInformation(programItemModel.getContent());
        this.setThumbnailUri(programItemModel.getPosterUrl());
        this.StatusCurrent = programItemModel.getStatus().compareTo("current") == 0 ? true : false;
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other string, or
        // null, gives false.
        this.setNew(Boolean.parseBoolean(programItemModel.getNew()));
        this.mIsPPV = false;
        this.mPPVType = Show.PPVType.PPV_TYPE_NONE;
        this.mDuration = 0;

        this.setDate(programItemModel.getLatestDate());

        // The same code list drives both the bitmask and the SubtitleType list.
        List<String> sl = programItemModel.getAvailableSubtitles();
        setSubtitle(sl);

        // Entries are added in the fixed order ko, en, tw, cn, es, pt, whatever order the input
        // has, and each at most once; for example ["pt","en","tw"] gives [TYPE_ENGLISH,
        // TYPE_CHINESE_TW, TYPE_PORTUGUESE].
        this.mListSubtitles = new ArrayList<SubtitleType>();
        if (sl.contains("ko")) {
            this.mListSubtitles.add(SubtitleType.TYPE_KOREAN);
        }
        if (sl.contains("en")) {
            this.mListSubtitles.add(SubtitleType.TYPE_ENGLISH);
        }
        if (sl.contains("tw")) {
            this.mListSubtitles.add(SubtitleType.TYPE_CHINESE_TW);
        }
        if (sl.contains("cn")) {
            this.mListSubtitles.add(SubtitleType.TYPE_CHINESE_CN);
        }
        if (sl.contains("es")) {
            this.mListSubtitles.add(SubtitleType.TYPE_SPANISH);
        }
        if (sl.contains("pt")) {
            this.mListSubtitles.add(SubtitleType.TYPE_PORTUGUESE);
        }
    }

    /**
     * Mirrors the SubtitleDataModel overload using language codes. For example ["en","tw","pt"]
     * gives 0x400 | 0x200 | 0x2000 = 0x2600, and a null list gives 0.
     */
    private void setSubtitle(List<String> sl) {
        int tempValue = 0;
        if (sl != null) {
            if (sl.contains("en")) {
                tempValue |= 0x400;
            }
            if (sl.contains("cn") || sl.contains("tw")) {
                tempValue |= 0x200;
            }
            if (sl.contains("ko")) {
                tempValue |= 0x800;
            }
            if (sl.contains("es")) {
                tempValue |= 0x1000;
            }
            if (sl.contains("pt")) {
                tempValue |= 0x2000;
            }
        }
        setSubtitle(tempValue);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.mThumbnailUri = thumbnailUri;
    }

    public String getInformation() {
        return mInformation;
    }

    public void setInformation(String mInformation) {
        this.mInformation = mInformation;
    }

    public void setMovie(boolean mIsMovie) {
        this.mIsMovie = mIsMovie;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean isMovie() {
        return mIsMovie;
    }

    public void setPPV(boolean mIsPPV) {
        this.mIsPPV = mIsPPV;
    }

    public boolean isPPV() {
        return mIsPPV;
    }

    public void setPPVType(PPVType mPPVType) {
        this.mPPVType = mPPVType;
    }

    public PPVType getPPVType() {
        return mPPVType;
    }

    public void setCW(boolean mIsCW) {
        this.mIsCW = mIsCW;
    }

    public boolean isCW() {
        return mIsCW;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setProgramId(String programId) {
        this.mProgramId = programId;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public String getEpisodeId() {
        return mEpisodeId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public int getPopular() {
        return mPopular;
    }

    public void setPopular(int mPopular) {
        this.mPopular = mPopular;
    }

    public int getRecent() {
        return mRecent;
    }

    public void setRecent(int mRecent) {
        this.mRecent = mRecent;
    }

    public int getAlphabetical() {
        return mAlphabetical;
    }

    public void setAlphabetical(int mAlphabetical) {
        this.mAlphabetical = mAlphabetical;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public int getDaily() {
        return mDaily;
    }

    public void setDaily(int mDaily) {
        this.mDaily = mDaily;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    /**
     * Both private overloads end here. The raw bitmask is logged in hex under the tag "FILTER" and
     * then stored unchanged.
     */
    public void setSubtitle(int nSubtitleValue) {
        ODKLog.d("FILTER", String.format("nSubtitleValue 2 => %x", nSubtitleValue));

        mSubtitle = nSubtitleValue;
    }

    public int getSubtitle() {
        return mSubtitle;
    }

    /**
     * Returns false when mCategoryId matches any of the four listed ids; for these digit strings,
     * compareToIgnoreCase returning 0 means plain equality. The "0" set by the program constructor
     * returns true. A null mCategoryId throws NullPointerException.
     */
    public boolean canRecordWatchPoint() {
        return mCategoryId.compareToIgnoreCase("59") != 0 && mCategoryId.compareToIgnoreCase("380") != 0
                && mCategoryId.compareToIgnoreCase("1472") != 0 && mCategoryId.compareToIgnoreCase("1955") != 0;
    }

    public ContentBadgeType getContentBadgeType() {
        return contentBadgeType;
    }

    /**
     * Maps "premium" to Premium, "plus" to Plus and "free" to Free24ForPremium, ignoring case. Any
     * other string falls back to Free. type must be non-null, because equalsIgnoreCase is called
     * on it.
     */
    public void setContentBadgeTypeString(String type) {
        contentBadgeType = ContentBadgeType.Free;
        if (type.equalsIgnoreCase("premium")) {
            contentBadgeType = ContentBadgeType.Premium;
        } else if (type.equalsIgnoreCase("plus")) {
            contentBadgeType = ContentBadgeType.Plus;
        } else if (type.equalsIgnoreCase("free")) {
            contentBadgeType = ContentBadgeType.Free24ForPremium;
        }
    }

    /**
     * Returns the field itself, so changes made by the caller alter this Show and its hashCode.
     */
    public List<SubtitleType> getListSubtitles() {
        return mListSubtitles;
    }

    /**
     * Compares all 23 instance fields. Primitives and enums use ==, while strings and the subtitle
     * list use Objects.equals, so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Show))
            return false;
        Show show = (Show) o;
        return mIsMovie == show.mIsMovie && mDuration == show.mDuration && mIsPPV == show.mIsPPV
                && mIsCW == show.mIsCW && mPopular == show.mPopular && mRecent == show.mRecent
                && mAlphabetical == show.mAlphabetical && mDaily == show.mDaily && mIsNew == show.mIsNew
                && mSubtitle == show.mSubtitle && StatusCurrent == show.StatusCurrent && mPPVType == show.mPPVType
                && Objects.equals(mSlug, show.mSlug) && Objects.equals(mEpisodeId, show.mEpisodeId)
                && Objects.equals(mCategoryId, show.mCategoryId) && Objects.equals(mProgramId, show.mProgramId)
                && Objects.equals(mTitle, show.mTitle) && Objects.equals(mThumbnailUri, show.mThumbnailUri)
                && Objects.equals(mInformation, show.mInformation) && Objects.equals(mDate, show.mDate)
                && Objects.equals(mListSubtitles, show.mListSubtitles) && contentBadgeType == show.contentBadgeType
                && Objects.equals(thumbnailOfEpisode, show.thumbnailOfEpisode);
    }

    /**
     * Hashes the same fields equals compares, so equal Shows get equal hashes. Because setters
     * change these fields, a Show modified after being put into a HashSet or used as a HashMap key
     * may no longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mIsMovie, mDuration, mPPVType, mIsPPV, mIsCW, mSlug, mEpisodeId, mCategoryId, mProgramId,
                mTitle, mThumbnailUri, mInformation, mDate, mPopular, mRecent, mAlphabetical, mDaily, mIsNew,
                mListSubtitles, contentBadgeType, mSubtitle, StatusCurrent, thumbnailOfEpisode);
    }
}
