/*
 * Carries the key and hash an upload reports, through plain getters and setters; nothing here
 * checks or derives either value.
 */
package uni.darius.io.video.Info;

/**
 * 上传结果
 */
public class RespBean {

    private String key;
    private String hash;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
