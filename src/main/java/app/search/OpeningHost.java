/*
 * Declares the two actions a host screen offers: starting a file action in a given mode, or saving
 * the file.
 */
package app.search;

import navigation.StartMode;

/**
 * The activity that shows OpeningFragment: it starts the chosen file action or the export.
 */
public interface OpeningHost {
    void startFileAction(StartMode mode);

    void saveFile();
}
