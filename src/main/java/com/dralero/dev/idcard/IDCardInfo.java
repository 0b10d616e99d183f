/*
 * Holds fields read from an identity card (text fields, a raw and a decoded photo, and a SAM
 * value) and moves them between processes as a Parcelable, as in the onFindIDCard callback. The
 * Parcel constructor, reached through CREATOR, must read fields in exactly the order writeToParcel
 * writes them, because Parcel data carries no field names. toString gives a log view that leaves
 * out SAM. toJson leaves out both SAM and pictureBytes, sending only the Bitmap as Base64 JPEG.
 */
package com.dralero.dev.idcard;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardInfo implements Parcelable {

    /**
     * Text fields start as empty strings rather than null, so toString and toJson print them as-is
     * until a setter or the Parcel stores null.
     */
    private String name = ""; // 姓名
    private String sex = ""; // 性别
    private String mz = ""; // 民族
    private String birth = ""; // 出生日期
    private String address = ""; // 地址
    private String id = ""; // 身份证号
    private String createOrg = ""; // 发证机关
    private String validatebegin = ""; // 有效期起始日期
    private String validateend = ""; // 有效期结束日期
    private String newAdd = "";//新版地址信息,增加字段
    private byte[] pictureBytes = null; // byte类型的图片信息
    private Bitmap picture = null; // bitmap图片信息
    private byte[] SAM = null; // Sam模块中的SAM特征值

    public IDCardInfo() {
        super();
    }

    /**
     * Reads in the order writeToParcel writes: ten strings, then pictureBytes, SAM and the Bitmap.
     * Adding or moving a field means changing both methods together.
     */
    protected IDCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        mz = in.readString();
        birth = in.readString();
        address = in.readString();
        id = in.readString();
        createOrg = in.readString();
        validatebegin = in.readString();
        validateend = in.readString();
        newAdd = in.readString();
        pictureBytes = in.createByteArray();
        SAM = in.createByteArray();
        // The Bitmap class loader is passed so the Parcel can recreate the Bitmap. A null picture
        // written by writeParcelable comes back as null.
        picture = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(mz);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(id);
        dest.writeString(createOrg);
        dest.writeString(validatebegin);
        dest.writeString(validateend);
        dest.writeString(newAdd);
        // writeByteArray accepts null arrays, which createByteArray turns back into null on the
        // reading side.
        dest.writeByteArray(pictureBytes);
        dest.writeByteArray(SAM);
        dest.writeParcelable(picture, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The getter and setter names differ for this field. The JSON key and the toString label both
     * use minority.
     */
    public String getMinority() {
        return mz;
    }

    public void setMz(String mz) {
        this.mz = mz;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(String createOrg) {
        this.createOrg = createOrg;
    }

    public String getValidatebegin() {
        return validatebegin;
    }

    public void setValidatebegin(String validatebegin) {
        this.validatebegin = validatebegin;
    }

    public String getValidateend() {
        return validateend;
    }

    public void setValidateend(String validateend) {
        this.validateend = validateend;
    }

    public String getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(String newAdd) {
        this.newAdd = newAdd;
    }

    public byte[] getPictureBytes() {
        return pictureBytes;
    }

    public void setPictureBytes(byte[] pictureBytes) {
        this.pictureBytes = pictureBytes;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public byte[] getSAM() {
        return SAM;
    }

    public void setSAM(byte[] SAM) {
        this.SAM = SAM;
    }

    @Override
    public String toString() {
        return "IDCardInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", minority='" + mz + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", id='" + id + '\'' +
                ", createOrg='" + createOrg + '\'' +
                ", validatebegin='" + validatebegin + '\'' +
                ", validateend='" + validateend + '\'' +
                ", newAdd='" + newAdd + '\'' +
                ", pictureBytes=" + Arrays.toString(pictureBytes) +
                ", picture=" + picture +
                '}';
    }

    /**
     * Returns null when JSONObject.put throws. Otherwise returns a JSON string with the text
     * fields and the picture.
     */
    public String toJson(){

        String json = null;

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("name", name);
            jsonObject.put("sex", sex);
            jsonObject.put("minority", mz);
            jsonObject.put("birth", birth);
            jsonObject.put("address", address);
            jsonObject.put("id", id);
            jsonObject.put("createOrg", createOrg);
            jsonObject.put("validatebegin", validatebegin);
            jsonObject.put("validateend", validateend);
            jsonObject.put("newAdd", newAdd);

            jsonObject.put("validatebegin", validatebegin);

            // The Bitmap is compressed as JPEG at quality 100 and then Base64-encoded. When
            // picture is null the stream stays empty, so the picture value encodes zero bytes.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            if (picture != null) {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, os);
            }

            String base64Picture = Base64.encodeToString(os.toByteArray(),Base64.DEFAULT);
            jsonObject.put("picture", base64Picture);

            json = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * CREATOR is the hook Parcel uses to rebuild instances, in the same way IICCard's proxy uses
     * BinderRet.CREATOR.
     */
    public static final Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel in) {
            return new IDCardInfo(in);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };
}
