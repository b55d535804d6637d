/*
 * Holds a user's basic profile (nickname, integer sex code, avatar bitmap, birth date and a
 * free-form extension string) as a mutable value object. Its equality compares each field and
 * treats two nulls as equal. The avatar is matched first by Bitmap.equals and then by the JPEG
 * bytes that each bitmap compresses to.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Date;

/**
 * 
 * 用户基本信息
 *
 */
public class BaseInfo {
	
	private Context context;
	
	private String nickName; // 昵称
	private int sex; // 性别
    private Bitmap headPic; // 头像
	private Date birth; // 出生日期
	private String extend; // 扩展字段
	
	public BaseInfo(String nickName, int sex, Bitmap headPic, Date birth, String extend){
		this.nickName = nickName;
		this.sex = sex;
		this.headPic = headPic;
		this.birth = birth;
		this.extend = extend;
	}
	
	/**
	 * equals(Object) calls this only when this object's headPic is non-null, so b1 is never null
	 * here. If b2 is null, b1.equals(null) gives false, b2.compress then throws, and the catch
	 * turns that into false.
	 */
	private static boolean equals(Bitmap b1, Bitmap b2) {
		if (b1 == null && b2 == null)
			return true;

		if (b2 != null ? b2.equals(b1) : b1.equals(b2))
			return true;
		// not the same object: compare the JPEG-compressed bytes
		try {
			ComparableOutputStream baos1 = new ComparableOutputStream();
			// Both bitmaps go through the same format and quality, so their outputs are made the
			// same way; the result rests on what ComparableOutputStream.equals compares.
			b1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
			ComparableOutputStream baos2 = new ComparableOutputStream();
			b2.compress(Bitmap.CompressFormat.JPEG, 40, baos2);
			return baos1.equals(baos2);
		} catch (Exception e) {
		}

		// Reached when either compression throws, so any failure counts as a mismatch.
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires the exact same class, so a subclass instance never equals a plain BaseInfo.
		if (obj == null || getClass() != obj.getClass())
			return false;
		BaseInfo otherInfo = (BaseInfo) obj;
		// headPic goes through the static helper, so two different Bitmap objects holding the same
		// image can still match.
		return  (nickName == null ? otherInfo.nickName == null : nickName.equals(otherInfo.nickName))
			 && sex == otherInfo.sex
			 && (birth == null ? otherInfo.birth == null : birth.equals(otherInfo.birth))
			 && (extend == null ? otherInfo.extend == null : extend.equals(otherInfo.extend))
			 && (headPic == null ? otherInfo.headPic == null : equals(headPic, otherInfo.headPic));
			
	}
	
	
	public Date getBirth() {
		return birth;
	}
	public String getExtend() {
		return extend;
	}
	public Bitmap getHeadPic() {
		return headPic;
	}
	public String getNickName() {
		return nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setBirth(Date birth) {
		this.birth = birth;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public void setHeadPic(Bitmap headPic) {
		this.headPic = headPic;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	@Override
	public String toString() {
		return "BaseInfo [nickName=" + nickName + ", sex=" + sex
				+ ", headPic=" + headPic + ", birth=" + birth + ", extend="
				+ extend + "]";
	}
	
}
