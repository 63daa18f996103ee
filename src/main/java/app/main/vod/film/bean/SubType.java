package app.main.vod.film.bean;

/** A sub-type of a film type: one tab of the film library. */
public class SubType {
    public final String name;
    public final String id;

    public SubType(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
