/*
 * Carries two traffic counters, a current and a total, both as longs, and passes them between
 * components as a Parcelable. Both start at 0 unless the two-argument constructor supplies them.
 * writeToParcel and the Parcel constructor must keep the same order, current first and total
 * second. The setters do no checking, so nothing here ties the two values together, and printData
 * only logs them.
 */
package com.obmetra.radio.c550s.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylemex.module.common.LOG;

public class StatsData implements Parcelable
{
    /**
     * Instance field, built again for each object; only printData uses it.
     */
    private final String TAG = "###" + StatsData.class.getSimpleName() + "###";

    private long curUsedTraffic;
    private long totalUsedTraffic;

    /************************************************************************************
     ***************              Constructor (Create/Destroy)             **************
     ************************************************************************************/
    public StatsData()
    {
        this.curUsedTraffic = 0;
        this.totalUsedTraffic = 0;
    }
    public StatsData (long curUsed, long totalUsed)
    {
        this.curUsedTraffic = curUsed;
        this.totalUsedTraffic = totalUsed;
    }
    public StatsData (Parcel src)
    {
        // Current first, then total, mirroring writeToParcel; swapping the order on one side alone
        // would exchange the two counters without any error.
        this.curUsedTraffic = src.readLong();
        this.totalUsedTraffic = src.readLong();
    }

    /************************************************************************************
     *********************              Parcelable Interface               **************
     ************************************************************************************/
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Same order as StatsData(Parcel): current, then total; flags is ignored.
        dest.writeLong(this.curUsedTraffic);
        dest.writeLong(this.totalUsedTraffic);
    }

    /**
     * Rebuilds StatsData from a Parcel through the Parcel constructor; newArray gives an array of
     * null slots.
     */
    public static final Parcelable.Creator<StatsData> CREATOR = new Parcelable.Creator<StatsData>()
    {
        @Override
        public StatsData[] newArray (int size)
        {
            return new StatsData[size];
        }

        @Override
        public StatsData createFromParcel (Parcel source)
        {
            return new StatsData(source);
        }
    };

    /**************************************************************************
     **************************              Accessor              ************
     **************************************************************************/
    /**
     * @return the curUsedTraffic
     */
    public long getCurUsedTraffic() {
        return curUsedTraffic;
    }
    /**
     * @return the totalUsedTraffic
     */
    public long getTotalUsedTraffic() {
        return totalUsedTraffic;
    }
    /**
     * @param curUsedTraffic the curUsedTraffic to set
     */
    public void setCurUsedTraffic(long curUsedTraffic) {
        // No comparison with totalUsedTraffic is made, so a current value larger than the total,
        // or a negative one, is stored as given.
        this.curUsedTraffic = curUsedTraffic;
    }
    /**
     * @param totalUsedTraffic the totalUsedTraffic to set
     */
    public void setTotalUsedTraffic(long totalUsedTraffic) {
        this.totalUsedTraffic = totalUsedTraffic;
    }
    
    public void printData()
    {
        // Logs both counters under TAG, the separator at info level and the values at warn level.
        LOG.i(TAG,"--------------------------------");
        LOG.w(TAG,"CurTraffic\t= " + this.curUsedTraffic);
        LOG.w(TAG,"TotalTraffic\t= " + this.totalUsedTraffic);
    }
}
