package com.rentalio.customui.toc.tor;

import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;

/**
 * Told of a tap on a resource of the resource list.
 */
public interface OnTORItemClick {
    void onTorItemClick(TableOfResourceVo tableOfResourceVo);

    void onExternalResourceClick(String path, TableOfExternalResourcesVo selectedPushVO);
}
