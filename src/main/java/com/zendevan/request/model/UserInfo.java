/*
 * User profile built from a JSON string whose snake_case keys map onto private fields. parse fills
 * each field through its setter, and hasPhone reports whether either phone field holds text. The
 * fields inherited from BaseResponse are not set by parse.
 */
package com.zendevan.request.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfo extends BaseResponse implements Serializable{

    /**
     * The int fields stay 0 when their key is missing or holds a value optInt cannot convert.
     */
    private int    id;
    private String mUid;
    private String phone;
    private String qq;
    private String email;
    private String area;
    private String name;
    private String bday;
    private String username;
    private String loginTime;
    private String phoneRedundancy;
    private String regIp;
    private String loginIp;
    private String regTime;
    /**
     * uid and mUid come from separate keys, "uid" and "m_uid".
     */
    private String uid;
    private int    gender;
    private int    emailStatus;
    private int    gid;

    /**
     * If the text is null or not a JSON object, the outer catch returns an empty UserInfo with
     * every String null and every int 0. For a valid object, optInt and optString do not throw on
     * a missing key, so a missing "gender" yields 0 and a missing "qq" yields "". A numeric string
     * such as "2" under "gender" is converted to 2. Each setter call sits in its own try, so a
     * failure in one does not skip the later fields.
     */
    public static UserInfo parse(String jsonData) {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(jsonData);
            try {
                userInfo.setId(json.optInt("id"));
            } catch (Exception e) {
            }
            try {
                userInfo.setUsername(json.optString("username"));
            } catch (Exception e) {
            }
            try {
                userInfo.setEmail(json.optString("email"));
            } catch (Exception e) {
            }
            try {
                userInfo.setEmailStatus(json.optInt("email_status"));
            } catch (Exception e) {
            }
            try {
                userInfo.setPhone(json.optString("phone"));
            } catch (Exception e) {
            }
            try {
                userInfo.setPhoneRedundancy(json.optString("phone_redundancy"));
            } catch (Exception e) {
            }
            try {
                userInfo.setMUid(json.optString("m_uid"));
            } catch (Exception e) {
            }
            try {
                userInfo.setRegTime(json.optString("reg_time"));
            } catch (Exception e) {
            }
            try {
                userInfo.setLoginIp(json.optString("login_ip"));
            } catch (Exception e) {
            }
            try {
                userInfo.setRegIp(json.optString("reg_ip"));
            } catch (Exception e) {
            }
            try {
                userInfo.setArea(json.optString("area"));
            } catch (Exception e) {
            }
            try {
                userInfo.setBday(json.optString("bday"));
            } catch (Exception e) {
            }
            try {
                userInfo.setLoginTime(json.optString("login_time"));
            } catch (Exception e) {
            }
            try {
                userInfo.setName(json.optString("name"));
            } catch (Exception e) {
            }
            try {
                userInfo.setGid(json.optInt("gid"));
            } catch (Exception e) {
            }
            try {
                userInfo.setGender(json.optInt("gender"));
            } catch (Exception e) {
            }
            try {
                userInfo.setQq(json.optString("qq"));
            } catch (Exception e) {
            }
            // uid is the only field set without its own try and relies on the outer catch; as the
            // last step, nothing after it would be skipped.
            userInfo.setUid(json.optString("uid"));
        } catch (Exception e) {
        }

        return userInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * True when either phone or phoneRedundancy holds text. With phone "" and phoneRedundancy "x"
     * it is true; with both null or "" it is false.
     */
    public boolean hasPhone() {
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(phoneRedundancy);
    }

    public String getEmail() {
        return email;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneRedundancy(String phoneRedundancy) {
        this.phoneRedundancy = phoneRedundancy;
    }

    public void setMUid(String mUid) {
        this.mUid = mUid;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Lists the parsed profile fields by their JSON key names, but leaves out uid and the
     * inherited BaseResponse fields.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", email_status=" + emailStatus +
                ", phone='" + phone + '\'' +
                ", phone_redundancy='" + phoneRedundancy + '\'' +
                ", m_uid='" + mUid + '\'' +
                ", reg_time='" + regTime + '\'' +
                ", login_ip='" + loginIp + '\'' +
                ", reg_ip='" + regIp + '\'' +
                ", area='" + area + '\'' +
                ", bday='" + bday + '\'' +
                ", login_time='" + loginTime + '\'' +
                ", name='" + name + '\'' +
                ", gid=" + gid +
                ", gender=" + gender +
                ", qq='" + qq + '\'' +
                '}';
    }
}
