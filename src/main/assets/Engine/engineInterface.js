/*
 * Commands the EPUB reader sends into a page (built by JsCommandFactory or written inline by the
 * Java side): layout and paging, reader settings, search marks and highlights. Answers go back
 * through the functions of Bridge.js.
 */
var EngineInterface = {
    horizontal: false,
    pageCount: 1,
    currentPage: 1
};

function htmlClassList() {
    return document.documentElement.classList;
}

function replaceHtmlClass(names, name) {
    names.forEach(function (each) { htmlClassList().remove(each); });
    if (name) {
        htmlClassList().add(name);
    }
}

/* Adds a CSS rule and answers the document's size after it, e.g. {"width":4320,"height":800}. */
function addCSSRule(selector, rule) {
    var style = document.getElementById('engineRules');
    if (!style) {
        style = document.createElement('style');
        style.id = 'engineRules';
        document.head.appendChild(style);
    }
    style.sheet.insertRule(selector + ' {' + rule + '}', style.sheet.cssRules.length);
    return {width: document.documentElement.scrollWidth, height: document.documentElement.scrollHeight};
}

function getClientHW() {
    return {width: document.documentElement.clientWidth, height: document.documentElement.clientHeight};
}

function getExactHeight() {
    return document.body.scrollHeight;
}

/* Reader settings: the classes Style.css and StyleReflowableHorizontal.css define. */
function changeMode(mode) {
    var name = '';
    if (/night/i.test(mode)) {
        name = 'nightMode';
    } else if (/sepia/i.test(mode)) {
        name = 'sepiaMode';
    }
    replaceHtmlClass(['nightMode', 'sepiaMode'], name);
    document.body.classList.remove('nightMode', 'sepiaMode');
    if (name) {
        document.body.classList.add(name);
    }
}

function changeFont(size) {
    replaceHtmlClass(['textSizeOne', 'textSizeTwo', 'textSizeThree', 'textSizeFour', 'textSizeFive'], size);
    relayout();
}

function setFontSizeonDummyWebview(size) {
    changeFont(size);
}

function changeFontFamily(family) {
    replaceHtmlClass(['Default', 'sans', 'georgia', 'noto', 'Serif', 'Sans-serif', 'Monospace'], family || 'Default');
    relayout();
}

function changeTextAlign(value) {
    var names = {'1': 'alignLeft', '2': 'alignCenter', '3': 'alignRight', '4': 'alignJustify'};
    replaceHtmlClass(['alignLeft', 'alignCenter', 'alignRight', 'alignJustify'], names[value] || value);
}

function setLineSpacing(space) {
    var names = {'1.4': 'heightLevel1', '1.6': 'heightLevel2', '1.8': 'heightLevel3'};
    replaceHtmlClass(['heightLevel1', 'heightLevel2', 'heightLevel3'], names[space] || '');
    relayout();
}

function setPageMargin(margin) {
    document.body.style.padding = '0 ' + (parseInt(margin, 10) || 0) + 'px';
    relayout();
}

/* Paging of a reflowable chapter: columns one screen wide when horizontal, else one column. */
function initPage(horizontal, width, height) {
    EngineInterface.horizontal = horizontal;
    var pageWidth = window.innerWidth || width;
    var pageHeight = window.innerHeight || height;
    if (horizontal) {
        addCSSRule('html', 'height: ' + pageHeight + 'px; -webkit-column-gap: 0px; column-gap: 0px; '
            + '-webkit-column-width: ' + pageWidth + 'px; column-width: ' + pageWidth + 'px;');
        EngineInterface.pageCount = Math.max(1, Math.ceil(document.documentElement.scrollWidth / pageWidth));
    } else {
        EngineInterface.pageCount = Math.max(1, Math.ceil(document.body.scrollHeight / pageHeight));
    }
    Bridge.pagesReady(EngineInterface.pageCount);
    reportPage();
}

function relayout() {
    if (window.ReflowPage) {
        initPage(EngineInterface.horizontal, window.innerWidth, window.innerHeight);
    }
}

/* The page of the chapter now shown (1-based) and the scroll offset it lies at. */
function reportPage() {
    var offset = EngineInterface.horizontal ? window.scrollX : window.scrollY;
    var size = EngineInterface.horizontal ? window.innerWidth : window.innerHeight;
    EngineInterface.currentPage = Math.min(EngineInterface.pageCount, Math.floor(offset / Math.max(size, 1)) + 1);
    Bridge.pageShown(EngineInterface.currentPage, offset);
}

function goToPage(page) {
    page = Math.max(1, Math.min(page, EngineInterface.pageCount));
    if (EngineInterface.horizontal) {
        window.scrollTo((page - 1) * window.innerWidth, 0);
    } else {
        window.scrollTo(0, (page - 1) * window.innerHeight);
    }
    reportPage();
}

function scrollToOffset(offset) {
    if (EngineInterface.horizontal) {
        window.scrollTo(offset, 0);
    } else {
        window.scrollTo(0, offset);
    }
    reportPage();
}

function scrollToElement(element) {
    if (!element) {
        return;
    }
    if (EngineInterface.horizontal) {
        var left = element.getBoundingClientRect().left + window.scrollX;
        window.scrollTo(Math.floor(left / window.innerWidth) * window.innerWidth, 0);
    } else {
        element.scrollIntoView();
    }
    reportPage();
}

/* An anchor id, or the "start_end" word ids of a highlight (the start word is shown). */
function scrollToAnchor(anchorId) {
    var element = document.getElementById(anchorId) || document.getElementById(String(anchorId).split('_')[0]);
    scrollToElement(element);
}

function goToCfi(cfi) {
    try {
        var target = EPUBcfi.Interpreter.getTargetElementWithPartialCFI('epubcfi(' + cfi + ')', document);
        scrollToElement(target && target.length ? target[0] : target);
    } catch (e) {
        Bridge.error('goToCfi: ' + e);
    }
}

/* Text offsets: positions in the text of the body, counted over its text nodes in order. */
function textNodes() {
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
    var nodes = [];
    while (walker.nextNode()) {
        nodes.push(walker.currentNode);
    }
    return nodes;
}

function rangeAt(start, end) {
    var range = document.createRange();
    var position = 0;
    var started = false;
    var nodes = textNodes();
    for (var i = 0; i < nodes.length; i++) {
        var length = nodes[i].nodeValue.length;
        if (!started && start <= position + length) {
            range.setStart(nodes[i], start - position);
            started = true;
        }
        if (started && end <= position + length) {
            range.setEnd(nodes[i], end - position);
            return range;
        }
        position += length;
    }
    return null;
}

function offsetOf(node, offset) {
    var position = 0;
    var nodes = textNodes();
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i] === node) {
            return position + offset;
        }
        position += nodes[i].nodeValue.length;
    }
    return -1;
}

/* Wraps each text node part of the range in a span of the class; RangeFix gives the range's boxes. */
function markRange(range, className, attributes, color) {
    var marks = [];
    textNodes().forEach(function (node) {
        if (!range.intersectsNode(node)) {
            return;
        }
        var from = node === range.startContainer ? range.startOffset : 0;
        var to = node === range.endContainer ? range.endOffset : node.nodeValue.length;
        if (to <= from) {
            return;
        }
        var part = node.splitText(from);
        part.splitText(to - from);
        var span = document.createElement('span');
        span.className = className;
        Object.keys(attributes).forEach(function (key) { span.setAttribute(key, attributes[key]); });
        if (color) {
            span.style.backgroundColor = color;
        }
        part.parentNode.insertBefore(span, part);
        span.appendChild(part);
        marks.push(span);
    });
    return marks;
}

function unmark(selector) {
    Array.prototype.forEach.call(document.querySelectorAll(selector), function (span) {
        var parent = span.parentNode;
        while (span.firstChild) {
            parent.insertBefore(span.firstChild, span);
        }
        parent.removeChild(span);
        parent.normalize();
    });
}

/* Search: marks every match of the query; the match at index (0-based, -1 for none) is shown. */
function highlightSearchText(query, index) {
    clearSearchHighlight();
    if (!query) {
        return;
    }
    var text = textNodes().map(function (node) { return node.nodeValue; }).join('');
    var lower = text.toLowerCase();
    var needle = String(query).toLowerCase();
    var found = [];
    for (var at = lower.indexOf(needle); at >= 0; at = lower.indexOf(needle, at + needle.length)) {
        found.push(at);
    }
    for (var i = found.length - 1; i >= 0; i--) {
        var range = rangeAt(found[i], found[i] + needle.length);
        if (range) {
            markRange(range, 'searchHighlight', {'data-index': i}, null);
        }
    }
    if (index >= 0) {
        scrollToElement(document.querySelector('.searchHighlight[data-index="' + index + '"]'));
    }
    Bridge.searchDone(found.length);
}

function clearSearchHighlight() {
    unmark('span.searchHighlight');
}

/* Highlights: saved ones by text offsets, a new one (start below 0) over the current selection. */
function drawHighlight(id, start, end, color) {
    var range = null;
    if (start < 0) {
        var selection = window.getSelection();
        if (!selection || selection.rangeCount === 0 || selection.isCollapsed) {
            return;
        }
        range = selection.getRangeAt(0);
        start = offsetOf(range.startContainer, range.startOffset);
        end = offsetOf(range.endContainer, range.endOffset);
        selection.removeAllRanges();
    } else {
        range = rangeAt(start, end);
    }
    if (!range) {
        return;
    }
    var text = range.toString();
    markRange(range, 'epubHighlight', {'data-id': id}, color);
    Bridge.highlightDrawn(start, end, text);
}

function drawHighlights(highlights) {
    var list = typeof highlights === 'string' ? JSON.parse(highlights) : highlights;
    list.forEach(function (item) {
        var id = item.id !== undefined ? item.id : item.mUgcID;
        var start = item.start !== undefined ? item.start : item.mStartWordId;
        var end = item.end !== undefined ? item.end : item.mEndWordId;
        unmark('span.epubHighlight[data-id="' + id + '"]');
        var range = rangeAt(start, end);
        if (range) {
            markRange(range, 'epubHighlight', {'data-id': id}, item.color || item.backgroundColor);
        }
    });
}

function removeHighlight(id) {
    unmark('span.epubHighlight[data-id="' + id + '"]');
}

/* Read aloud: the element the audio reads (its id) is marked in the colour, the one before unmarked. */
function markReadAloud(id, color) {
    Array.prototype.forEach.call(document.querySelectorAll('.readAloud'), function (element) {
        element.classList.remove('readAloud');
        element.style.backgroundColor = '';
    });
    var element = document.getElementById(id);
    if (element) {
        element.classList.add('readAloud');
        element.style.backgroundColor = color || '#D8B261';
        scrollToElement(element);
    }
}

/* Media of the page stops when the page is put aside. */
function pausePage() {
    Array.prototype.forEach.call(document.querySelectorAll('audio, video'), function (media) { media.pause(); });
}

function resumePage() {
    relayout();
}

/* The dummy web view measures a whole chapter in columns before it is shown. */
function initHorizontalDirectionUpdate(isPortrait, isMobile, unused, isCover, margin, columns, twoPageLine) {
    var pageWidth = window.innerWidth;
    if (!isPortrait && !isMobile && !isCover) {
        pageWidth = pageWidth / 2;
    }
    addCSSRule('html', 'height: ' + window.innerHeight + 'px; -webkit-column-gap: 0px; column-gap: 0px; '
        + '-webkit-column-width: ' + pageWidth + 'px; column-width: ' + pageWidth + 'px;');
    document.body.style.padding = '0 ' + (margin || 0) + 'px';
    Bridge.chapterMeasured(document.documentElement.scrollWidth);
}

/* Print: the watermark text across the chapter. */
function addWaterMark(isMobile, text, isPortrait) {
    var mark = document.createElement('div');
    mark.className = 'waterMark';
    mark.textContent = text || '';
    mark.style.fontSize = isMobile ? '32px' : '64px';
    document.body.appendChild(mark);
}

/* The paginated view (EpubPaginationView) listens for scrolling and asks for its page count. */
function addListner() {
    window.addEventListener('scroll', function () {
        Bridge.scrolled(window.scrollX, window.scrollY);
    });
}

function iResize() {
    var size = getClientHW();
    Bridge.chapterSize(document.documentElement.scrollWidth, document.body.scrollHeight, size.width);
}
