/*
 * Pairs a non-null value of any type with an isTitle flag. equals and hashCode use both fields, so
 * the same value with the flag set and with it cleared compare unequal.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import kotlin.jvm.internal.Intrinsics;

public final class MyDataModel {
    private final Object value;
    private final boolean isTitle;

    public MyDataModel(Object value, boolean isTitle) {
        // A null value throws here, so getValue never returns null.
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.value = value;
        this.isTitle = isTitle;
    }

    public final Object getValue() {
        return this.value;
    }

    public final boolean isTitle() {
        return this.isTitle;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MyDataModel) {
                MyDataModel myDataModel = (MyDataModel) other;
                // Values are compared with Intrinsics.areEqual, which is null-safe equals.
                if (Intrinsics.areEqual(this.value, myDataModel.value) && this.isTitle == myDataModel.isTitle) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Object value = this.value;
        // Example: a value whose hashCode is 5, with isTitle true, gives 5*31+1 = 156.
        return ((value != null ? value.hashCode() : 0) * 31) + (this.isTitle ? 1 : 0);
    }

    public String toString() {
        return "MyDataModel(value=" + this.value + ", isTitle=" + this.isTitle + ")";
    }
}
