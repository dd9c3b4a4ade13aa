/*
 * Answers of a page to the EPUB reader, through whichever Java interface the page was given:
 * "ReflowPage" (a chapter of the chapter pager), "ReflowablePlayerView" and "AndroidFunction" (the
 * reader's measuring web view), "FixedEpubPage" (a fixed-layout page) or "android" (the paginated
 * view).
 */
var Bridge = {
    pagesReady: function (count) {
        if (window.ReflowPage) {
            ReflowPage.onPagesReady(count);
        }
    },
    pageShown: function (page, offset) {
        if (window.ReflowPage) {
            ReflowPage.onPageShown(page, offset);
        }
        if (window.EPUBcfi && window.ReflowPage) {
            var first = firstVisibleElement();
            if (first) {
                try {
                    ReflowPage.onFirstCfi(EPUBcfi.Generator.generateElementCFIComponent(first));
                } catch (e) {
                    Bridge.error('cfi: ' + e);
                }
            }
        }
    },
    chapterMeasured: function (scrollWidth) {
        if (window.ReflowablePlayerView) {
            ReflowablePlayerView.loadNextChapter(String(scrollWidth));
        }
    },
    highlightDrawn: function (start, end, text) {
        if (window.FixedEpubPage) {
            FixedEpubPage.highlightDrawn(start, end, text);
        } else if (window.ReflowPage) {
            ReflowPage.highlightDrawn(start, end, text);
        }
    },
    searchDone: function (count) {
    },
    scrolled: function (x, y) {
        if (window.android) {
            android.getScrollHeight(Math.round(y));
        }
    },
    chapterSize: function (scrollWidth, scrollHeight, clientWidth) {
        if (window.android) {
            android.getScrollWidth(scrollWidth);
            android.getScrollHeight(scrollHeight);
        }
    },
    error: function (message) {
        if (window.android) {
            android.jsError(message);
        } else if (window.console) {
            console.log(message);
        }
    }
};

function firstVisibleElement() {
    var all = document.body.getElementsByTagName('*');
    for (var i = 0; i < all.length; i++) {
        var box = all[i].getBoundingClientRect();
        if (box.bottom > 0 && box.right > 0 && box.top < window.innerHeight && box.left < window.innerWidth
                && all[i].children.length === 0) {
            return all[i];
        }
    }
    return null;
}

document.addEventListener('DOMContentLoaded', function () {
    if (window.ReflowablePlayerView) {
        ReflowablePlayerView.onDocLoaded();
    }
    var selectionPage = window.FixedEpubPage || window.ReflowPage;
    if (selectionPage) {
        document.addEventListener('selectionchange', function () {
            var selection = window.getSelection();
            if (selection && !selection.isCollapsed && selection.rangeCount > 0) {
                var box = RangeFix.getBoundingClientRect(selection.getRangeAt(0));
                selectionPage.textSelected(selection.toString(), box.left, box.top, box.width, box.height);
            }
        });
    }
    if (window.FixedEpubPage) {
        document.addEventListener('click', function () {
            var selection = window.getSelection();
            if (!selection || selection.isCollapsed) {
                FixedEpubPage.pageTapped();
            }
        });
        document.addEventListener('click', function (event) {
            var mark = event.target.closest ? event.target.closest('span.epubHighlight') : null;
            if (mark) {
                var box = mark.getBoundingClientRect();
                FixedEpubPage.highlightTapped(mark.getAttribute('data-id'), box.left, box.top, box.width, box.height);
            }
        });
    }
});

window.addEventListener('scroll', function () {
    if (window.ReflowPage && typeof reportPage === 'function') {
        reportPage();
    }
});
