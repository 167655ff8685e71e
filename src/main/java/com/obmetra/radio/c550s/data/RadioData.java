/*
 * Holds one radio station's record (index, image, title, second title, stream link, state and
 * changed-title flag) and carries it between components as a Parcelable. Every constructor sets
 * all seven fields. Fields a constructor does not take get fixed defaults: -1 for the index and
 * state, 0 for changedTitle and "" for strings. A new object therefore holds no null strings
 * unless a caller passes null. writeToParcel and the Parcel constructor must use the same field
 * order and types. CREATOR is how the platform rebuilds instances, and printData only logs the
 * current values.
 */
package com.obmetra.radio.c550s.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylemex.module.common.LOG;

public class RadioData implements Parcelable
{
    /**
     * Static tag shared by every instance; printData is its only user.
     */
    private static final String TAG = "###" + RadioData.class.getSimpleName() + "###";

    // Radio Station index No
    private int no;

    // Radio Station Image
    private String img;

    // Radio Station Title
    private String subject;

    // Radio Station Sub Title
    private String subject2;

    // Radio Station Streaming Url
    private String link;

    // Radio Station State ( -1 by default )
    private int state;

    // Changed Radio Title ( 0 by default )
    private int changedTitle;

    /************************************************************************************
     ***************            Constructor ( Create / Destroy )           **************
     ************************************************************************************/
    public RadioData() 
    {
        // Defaults shared by all constructors for the fields they do not take: no and state at -1,
        // changedTitle at 0, strings at "".
        this.no = -1;
        this.img = "";
        this.subject = "";
        this.subject2 = "";
        this.link = "";
        this.state = -1;
        this.changedTitle = 0;
    }
    /**
     * Only title and link are given; the image stays "" and the index stays -1.
     */
    public RadioData (String subject, String link) 
    {
        this.no = -1;
        this.img = "";
        this.subject = subject;
        this.subject2 = "";
        this.link = link;
        this.state = -1;
        this.changedTitle = 0;
    }
    public RadioData (String img, String subject, String link) 
    {
        this.no = -1;
        this.img = img;
        this.subject = subject;
        this.subject2 = "";
        this.link = link;
        this.state = -1;
        this.changedTitle = 0;
    }
    /**
     * Index given explicitly; subject2 is still left empty.
     */
    public RadioData (int no, String img, String subject, String link) 
    {
        this.no = no;
        this.img = img;
        this.subject = subject;
        this.subject2 = "";
        this.link = link;
        this.state = -1;
        this.changedTitle = 0;
    }
    /**
     * No constructor takes state or changedTitle, so a caller that needs other values must use the
     * setters after construction.
     */
    public RadioData (int no, String img, String subject, String subject2, String link) 
    {
        this.no = no;
        this.img = img;
        this.subject = subject;
        this.subject2 = subject2;
        this.link = link;
        this.state = -1;
        this.changedTitle = 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, four strings (img, subject, subject2,
     * link), int, int. Changing one side without the other shifts every later field into the wrong
     * member.
     */
    public RadioData (Parcel src) 
    {
        this.no = src.readInt();
        this.img = src.readString();
        this.subject = src.readString();
        this.subject2 = src.readString();
        this.link = src.readString();
        this.state = src.readInt();
        this.changedTitle = src.readInt();
    }

    /************************************************************************************
     *********************           Parcelable Interface           *********************
     ************************************************************************************/
    @Override
    public int describeContents() 
    {
        // No file descriptors are among the fields, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) 
    {
        // Order must match RadioData(Parcel); the flags argument is not used.
        dest.writeInt(this.no);
        dest.writeString(this.img);
        dest.writeString(this.subject);
        dest.writeString(this.subject2);
        dest.writeString(this.link);
        dest.writeInt(this.state);
        dest.writeInt(this.changedTitle);
    }

    /**
     * Used by the platform to unparcel; createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<RadioData> CREATOR = new Parcelable.Creator<RadioData>() 
    {
        @Override
        public RadioData[] newArray (int size) 
        {
            return new RadioData[size];
        }

        @Override
        public RadioData createFromParcel (Parcel source) 
        {
            return new RadioData(source);
        }
    };

    /**************************************************************************
     ****************************           Method           ******************** 
     **************************************************************************/
    public void printData()
    {
        // The separator line is logged at info level and each field at warn level; a null string
        // field prints as "null".
        LOG.i(TAG,"--------------------------------");
        LOG.w(TAG,"Radio Seq\t= " + this.no);
        LOG.w(TAG,"Radio Image \t= " + this.img);
        LOG.w(TAG,"Radio Title \t= " + this.subject);
        LOG.w(TAG,"Radio Title2 \t= " + this.subject2);
        LOG.w(TAG,"Radio Url\t= " + this.link);
        LOG.w(TAG,"Radio State\t= " + this.state);
        LOG.w(TAG,"Radio ChangedTitle\t= " + this.changedTitle);
    }

    /**************************************************************************
     **************************           Accessor           ****************** 
     **************************************************************************/
    /**
     * @return the no
     */
    public int getNo() {
        return no;
    }
    /**
     * @param no the no to set
     */
    public void setNo(int no) {
        this.no = no;
    }
    /**
     * @return the img
     */
    public String getImg() {
        return img;
    }
    /**
     * @param img the img to set
     */
    public void setImg(String img) {
        this.img = img;
    }
    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }
    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        // No check is made: null or empty titles are stored as given, and printData then shows
        // "null" or a blank value.
        this.subject = subject;
    }
    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }
    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }
    /**
     * @return the subject2
     */
    public String getSubject2() {
        return subject2;
    }
    /**
     * @param subject2 the subject2 to set
     */
    public void setSubject2(String subject2) {
        this.subject2 = subject2;
    }
    /**
     * @return the state
     */
    public int getState() {
        return state;
    }
    /**
     * @param state the state to set
     */
    public void setState(int state) {
        // Any int is stored; nothing here limits state to particular values beyond the -1 default.
        this.state = state;
    }
    /**
     * @return the changedTitle
     */
    public int getChangedTitle() {
        return changedTitle;
    }
    /**
     * @param changedTitle the changedTitle to set
     */
    public void setChangedTitle(int changedTitle) {
        this.changedTitle = changedTitle;
    }
}
