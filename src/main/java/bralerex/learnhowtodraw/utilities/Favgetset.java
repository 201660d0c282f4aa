/*
 * A plain holder for the strings of one favourites row. The title and level fields have setters
 * but no getters, so this class cannot give those values back.
 */
package bralerex.learnhowtodraw.utilities;

// One row of the favourites table.
public class Favgetset {
    /**
     * Here step_imgs is a single string, as in the TEXT step column, whereas GetSet holds the step
     * images as an array.
     */
    private String title, step_imgs, position, level, main_img;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStep_imgs() {
        return step_imgs;
    }

    public void setStep_imgs(String step_imgs) {
        this.step_imgs = step_imgs;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }
}
