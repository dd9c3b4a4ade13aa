/*
 * Tree node with optional text fields and nullable children, made Parcelable by hand so a whole
 * tree passes through one Parcel. createFromParcel must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.rentalio.bookreader.views.audiobook.model

import android.os.Parcel
import android.os.Parcelable

data class ChildrenItem(

	val children: List<ChildrenItem?>? = null,

	val name: String? = null,

	val description: String? = null,

	val url: String? = null
):Parcelable{

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Presence flag, size, then a presence flag before each child
		if (children != null) {
			parcel.writeInt(1)
			parcel.writeInt(children.size)
			for (child in children) {
				if (child != null) {
					parcel.writeInt(1)
					// Recurses, so each child's whole subtree is written inline before the next
					// sibling.
					child.writeToParcel(parcel, 0)
				} else {
					parcel.writeInt(0)
				}
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(name)
		parcel.writeString(description)
		parcel.writeString(url)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ChildrenItem> {
		override fun createFromParcel(parcel: Parcel): ChildrenItem {
			var children: ArrayList<ChildrenItem?>? = null
			// For children [a, null], the reader sees 1, 2, 1, then a's fields, then 0, and
			// rebuilds a two-item list whose second entry is null.
			if (parcel.readInt() != 0) {
				var size = parcel.readInt()
				children = ArrayList(size)
				while (size != 0) {
					children.add(if (parcel.readInt() != 0) createFromParcel(parcel) else null)
					size--
				}
			}
			// The strings come after the children, matching the write order.
			return ChildrenItem(
				children,
				parcel.readString(),
				parcel.readString(),
				parcel.readString())
		}

		override fun newArray(size: Int): Array<ChildrenItem?> {
			return arrayOfNulls(size)
		}
	}
}
