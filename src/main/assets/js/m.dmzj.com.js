// Loaded into a comic page of this source: getPages hands the addresses of the page's pictures,
// comma-separated, to the app's "pageUrl" bridge (WebViewBaiduSearchActivity.PageUrl).
function getPages() {
    var urls = [];
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        var src = images[i].getAttribute("data-src") || images[i].src;
        if (src && urls.indexOf(src) < 0) {
            urls.push(src);
        }
    }
    window.pageUrl.getPageUrls(urls.join(","));
}
