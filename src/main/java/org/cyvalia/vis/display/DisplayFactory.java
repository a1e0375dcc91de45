/*
 * Creates a radial compound graph display from the configuration's "Display" subgroup.
 */
package org.cyvalia.vis.display;

import org.cyvalia.data.Configuration;
import org.cyvalia.vis.gl.GLDisplay;
import org.cyvalia.vis.gl.GLRadialCompoundGraphDisplay;

public class DisplayFactory {

    public GLRadialCompoundGraphDisplay createDisplay(Configuration configuration) {

        // The cast requires the "Display" subgroup to be a GLDisplay.DisplayConfiguration; any
        // other type throws ClassCastException.
        GLDisplay.DisplayConfiguration displayconfiguration = (GLDisplay.DisplayConfiguration) configuration.getSubgroup("Display");

        return new GLRadialCompoundGraphDisplay(displayconfiguration);

    }

}
