/*
 * Parcelable carrier of two int type ids, a success flag, an int code and three untyped Object
 * payloads, exposed both as public fields and through getters and setters.
 */
package com.lp.lpsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LPData implements Parcelable{
	public int requestType;
	public int eventType;
	public boolean isSuccess;
	public int code;
	public Object data;
	public Object bundle;
	public Object other;

	public LPData(){

	}

	public LPData(Parcel in){
		// Reads requestType, eventType, isSuccess, code and then the three objects, in the same
		// order writeToParcel writes them.
		this.requestType = in.readInt();
		this.eventType = in.readInt();
		// The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
		// back as true.
		this.isSuccess = in.readByte() != 0;
		this.code = in.readInt();
		// readValue needs a class loader to rebuild Parcelable or Serializable payloads; LPData's
		// loader is used, so the payload classes have to be visible to it.
		this.data = in.readValue(LPData.class.getClassLoader());
		this.bundle = in.readValue(LPData.class.getClassLoader());
		this.other = in.readValue(LPData.class.getClassLoader());
	}

	public Object getBundle() {
		return bundle;
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public int getEventType() {
		return eventType;
	}

	public Object getOther() {
		return other;
	}

	public int getRequestType() {
		return requestType;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setBundle(Object bundle) {
		this.bundle = bundle;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setOther(Object other) {
		this.other = other;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setSuccess(boolean success) {
		this.isSuccess = success;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.requestType);
		dest.writeInt(this.eventType);
		dest.writeByte((byte) (this.isSuccess ? 1 : 0));
		dest.writeInt(this.code);
		// writeValue accepts only the types Parcel knows, such as primitives, strings, Bundles,
		// Parcelables, Serializables, lists and maps; any other payload object makes it throw a
		// RuntimeException.
		dest.writeValue(this.data);
		dest.writeValue(this.bundle);
		dest.writeValue(this.other);
	}

	public static final Parcelable.Creator<LPData> CREATOR = new Parcelable.Creator<LPData>() {
		@Override
		public LPData createFromParcel(Parcel source) {
			return new LPData(source);
		}
		@Override
		public LPData[] newArray(int size) {
			return new LPData[size];
		}
	};

	@Override
	public String toString() {
		// Payloads are rendered through their own toString, and a null payload prints as "null".
		return "LPData [requestType=" + requestType + ", eventType=" + eventType + ", isSuccess=" + isSuccess + ", code=" + code
				+ ", data=" + data + ", bundle=" + bundle + ", other=" + other + "]";
	}
}
