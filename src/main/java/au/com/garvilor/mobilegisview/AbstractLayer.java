/*
 * Base for map layers that stores the enabled flag; getCode returns null and setDates ignores its
 * list unless a subclass overrides them.
 */
package au.com.garvilor.mobilegisview;

import java.util.Date;
import java.util.List;

public abstract class AbstractLayer implements MapLayer2 {

    protected boolean enabled;

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setDates(List<Date> dates) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
