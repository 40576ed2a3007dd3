package com.milanex.puresweat.ui.overview;

import android.os.Parcel;
import android.os.Parcelable;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsSkillResult;

/**
 * A class representing a row in the hierarchical overview list. Holding a drill that is completed
 * with a skill result as the child.
 */
public final class OverviewListItem implements Parcelable {

    /**
     * The drill of the item.
     */
    private final IsDrill drill;

    /**
     * The drill media linked to this drill.
     */
    private final IsDrillMedia drillMedia;

    /**
     * The skill result of the item.
     */
    private final IsSkillResult skillResult;

    /**
     * Boolean indicating whether this drill item has been expanded in the list.
     */
    private boolean expanded;

    /**
     * Sole constructor.
     *
     * @param drill The drill of the item.
     * @param drillMedia The drill media linked to the drill.
     * @param skillResult The skill result of the item.
     */
    public OverviewListItem(final IsDrill drill, final IsDrillMedia drillMedia,
                            final IsSkillResult skillResult) {
        this.drill = drill;
        this.drillMedia = drillMedia;
        this.skillResult = skillResult;
    }

    /**
     * Returns the drill of this list item.
     *
     * @return the drill of this list item.
     */
    public IsDrill getDrill() {
        return drill;
    }

    /**
     * Returns the drill media of this list item.
     *
     * @return the drill media of this list item.
     */
    public IsDrillMedia getDrillMedia() {
        return drillMedia;
    }

    /**
     * @return Whether this item is completed.
     */
    public boolean isCompleted() {
        // Skipped results count as completed, so they show the check mark. A null result means the
        // drill was not performed.
        final IsSkillResult result = skillResult;
        return result != null && (result.isCompleted() || result.isSkipped());
    }

    /**
     * @return Whether this drill item has been expanded in the list.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded Whether this drill item has been expanded in the list.
     */
    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order of drill, media, result and then the expanded byte must match the Parcel
        // constructor exactly.
        dest.writeParcelable(drill, 0);
        dest.writeParcelable(drillMedia, 0);
        dest.writeParcelable(skillResult, 0);
        // The boolean is stored as one byte: 1 for expanded, 0 otherwise.
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    protected OverviewListItem(final Parcel in) {
        // The concrete drill, media and result classes are resolved through this class's loader.
        // Each field may come back null if null was written.
        drill = in.readParcelable(OverviewListItem.class.getClassLoader());
        drillMedia = in.readParcelable(OverviewListItem.class.getClassLoader());
        skillResult = in.readParcelable(OverviewListItem.class.getClassLoader());
        expanded = in.readByte() != 0;
    }

    /**
     * Required by Parcelable. Android looks up this static CREATOR field to rebuild items from a
     * Parcel.
     */
    public static final Parcelable.Creator<OverviewListItem> CREATOR = new Creator<OverviewListItem>() {
        @Override
        public OverviewListItem createFromParcel(final Parcel source) {
            return new OverviewListItem(source);
        }

        @Override
        public OverviewListItem[] newArray(final int size) {
            return new OverviewListItem[size];
        }
    };
}
