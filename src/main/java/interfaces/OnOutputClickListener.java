package interfaces;

/** Marks the host of the export screens (FileOutputActivity); its listeners cast the host to it. */
public interface OnOutputClickListener {
}
