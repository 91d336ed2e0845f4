package app.search;

import navigation.StartMode;

/**
 * The activity that shows OpeningFragment: it starts the chosen file action or the export.
 * The opening buttons call onStartMode and onWriteFile, which are startFileAction and saveFile.
 */
public interface OpeningHost {
    void startFileAction(StartMode mode);

    void saveFile();

    default void onStartMode(StartMode mode) {
        startFileAction(mode);
    }

    default void onWriteFile() {
        saveFile();
    }
}
