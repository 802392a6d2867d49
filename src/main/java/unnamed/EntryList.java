package unnamed;

/**
 *
 * Lista grup PictureGroup rozróżnianych po indeksie.
 * Każda grupa zawiera pliki o tym samym indeksie.
 */
public final class EntryList {
	public NoteList entries = new NoteList();
	public final void destroy() {
		for (int x = 0; x < entries.size(); x++) {
			PictureGroup rowEntry = (PictureGroup)entries.get(x);
			rowEntry.destroy();
		}
	}
	public final void addEntry(CapturedFile capture) {
		PictureGroup rowEntry = findEntry(capture.index);
		if (rowEntry == null) {
			// dodawany jest plik nie należący do żadnej grupy
			// tworzony jest wiersz
			rowEntry = new PictureGroup(capture.index);
			rowEntry.addFile(capture);
			// New groups are appended to the end, which keeps the order only if files arrive in
			// non-decreasing index order.
			entries.add(rowEntry);
		} else {
			// plik należy do znalezionej grupy
			rowEntry.addFile(capture);
		}
	}
	/**
	 * The search stops at the first group with a larger index, so entries must stay sorted by
	 * ascending index.
	 */
	public final PictureGroup findEntry(int index) {
		PictureGroup out = null;
		for (int x = 0; x < entries.size(); x++) {
			PictureGroup rowEntry = (PictureGroup)entries.get(x);
			if (rowEntry.index == index) {
				out = rowEntry;
				break;
			} else if (rowEntry.index > index) {
				break;
			}
		}
		return out;
	}
	/**
	* Zwraca liczbę pozycji na liście.
	* @return Liczba pozycji na liście.
	*/ 
	public final int getLength() {
		return entries.size();
	}
}
