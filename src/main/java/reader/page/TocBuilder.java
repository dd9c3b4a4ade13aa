package reader.page;

import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nests the flat ToC rows of a PDF book: each row goes under the row whose tocID is its
 * parentId; rows without a parent are the top level.
 */
public class TocBuilder {

	public ArrayList<TableOfContentVO> build(ArrayList<TableOfContentVO> entries) {
		ArrayList<TableOfContentVO> roots = new ArrayList<>();
		HashMap<Integer, TableOfContentVO> byId = new HashMap<>();
		for (TableOfContentVO entry : entries) {
			byId.put(entry.getTocId(), entry);
		}
		for (TableOfContentVO entry : entries) {
			TableOfContentVO parent = entry.getParentId() == entry.getTocId() ? null : byId.get(entry.getParentId());
			if (parent == null) {
				roots.add(entry);
			} else {
				parent.getChildren().add(entry);
			}
		}
		return roots;
	}
}
