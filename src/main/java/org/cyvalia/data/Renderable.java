package org.cyvalia.data;

/**
 * Interface for any object that can be represented in
 * the visualization.
 *
 */
public interface Renderable
{
    /**
     * Return the key uniquely identifying this renderable object
     *
     * @return a string key for this object
     */
    public String getKey();

    /**
     * Return the value to use as a label for this renderable object.
     *
     * @return a string to use as a label
     */
    public String getLabel();
}
