#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, which can't be had here: the app's web server
(media-host.example, media-presets.example), YouTube's search (www.googleapis.com) and its
thumbnails (i.ytimg.com). It is an HTTP proxy on 127.0.0.1 that answers every request itself;
point the JVM at it with -Dhttp(s).proxyHost/-Dhttp(s).proxyPort and trust its certificate with
-Djavax.net.ssl.trustStore=DIR/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
It starts from data.json beside it and keeps its changes in memory while it runs.

    python3 stubs/server.py PORT DIR [--background]

DIR receives the certificate and trust store. --background returns once the server listens and
leaves it running until the calling process (Maven) ends.
"""
import hashlib, json, os, ssl, struct, subprocess, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
LOCK = threading.Lock()
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)


def png(width, height, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def find(entries, entry_id):
    for i, entry in enumerate(entries):
        if entry["videoId"] == entry_id:
            return i
    raise KeyError(entry_id)


def add_video(form):
    DATA["videos"].append({"title": form["title"], "videoId": form["videoId"], "thumbnail": form["thumbnail"]})


def add_preset(form):
    DATA["presets"].append({"title": form["title"], "videoId": form["playlistId"],
                            "thumbnail": form["thumbnail"], "startAt": int(form["startAt"] or 0)})


def delete(entries, entry_id):
    del entries[find(entries, entry_id)]


def move_up(entries, entry_id):
    i = find(entries, entry_id)
    if i > 0:
        entries[i - 1], entries[i] = entries[i], entries[i - 1]


POSTS = {
    "/addToVideos.php": add_video,
    "/addToPresets.php": add_preset,
    "/deleteVideo.php": lambda form: delete(DATA["videos"], form["videoId"]),
    "/deletePreset.php": lambda form: delete(DATA["presets"], form["playlistId"]),
    "/moveUp.php": lambda form: move_up(DATA["videos"], form["videoId"]),
    "/movePresetUp.php": lambda form: move_up(DATA["presets"], form["playlistId"]),
}


def search(query):
    kind, words, key = query.get("type"), query.get("q", "").lower().split(), query.get("key")
    if kind not in ("video", "playlist") or query.get("part") != "snippet" or not key:
        return None
    items = []
    for entry in DATA["catalog"]:
        if entry["kind"] == kind and all(w in entry["title"].lower() for w in words):
            thumb = "https://i.ytimg.com/vi/%s/default.jpg" % entry["id"]
            items.append({"id": {"kind": "youtube#" + kind, kind + "Id": entry["id"]},
                          "snippet": {"title": entry["title"], "thumbnails": {"default": {"url": thumb}}}})
    return {"items": items[:int(query.get("maxResults", 5))]}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        self.connection = TLS.wrap_socket(self.connection, server_side=True)
        self.rfile, self.wfile = self.connection.makefile("rb"), self.connection.makefile("wb")
        self.close_connection = False

    def target(self):
        url = urlsplit(self.path)
        host = url.hostname or self.headers.get("Host", "").split(":")[0]
        return host, url.path, {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}

    def answer(self, status, body=b"", kind="text/plain"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        self.wfile.flush()

    def do_GET(self):
        host, path, query = self.target()
        with LOCK:
            if (host, path) == ("media-host.example", "/showVideosAndroid.php"):
                return self.answer(200, json.dumps(DATA["videos"]).encode(), "application/json")
            if (host, path) == ("media-presets.example", "/showPresetsAndroid.php"):
                return self.answer(200, json.dumps(DATA["presets"]).encode(), "application/json")
            if (host, path) == ("www.googleapis.com", "/youtube/v3/search"):
                result = search(query)
                if result is None:
                    return self.answer(400, b"bad search")
                return self.answer(200, json.dumps(result).encode(), "application/json")
        parts = path.split("/")
        if host == "i.ytimg.com" and len(parts) == 4 and parts[1] == "vi" and parts[3] == "default.jpg":
            return self.answer(200, png(16, 12, hashlib.md5(parts[2].encode()).digest()[:3]), "image/png")
        self.answer(404, b"not found")

    def do_POST(self):
        host, path, _ = self.target()
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        if host != "media-host.example" or path not in POSTS:
            return self.answer(404, b"not found")
        with LOCK:
            try:
                POSTS[path](form)
            except KeyError:
                return self.answer(404, b"no such entry")
            except ValueError:
                return self.answer(400, b"bad value")
        self.answer(200, b"ok")


def certificate(folder):
    os.makedirs(folder, exist_ok=True)
    cert, key, store = (os.path.join(folder, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    quiet = {"check": True, "stdout": subprocess.DEVNULL, "stderr": subprocess.DEVNULL}
    subprocess.run(["openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1", "-nodes",
                    "-keyout", key, "-out", cert, "-days", "30", "-subj", "/CN=stubs",
                    "-addext", "subjectAltName=DNS:www.googleapis.com,DNS:i.ytimg.com"], **quiet)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stubs", "-file", cert,
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"], **quiet)
    TLS.load_cert_chain(cert, key)


def main():
    port, folder = int(sys.argv[1]), sys.argv[2]
    certificate(folder)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if "--background" in sys.argv[3:]:
        caller = os.getppid()
        if os.fork():
            return
        os.setsid()
        null = os.open(os.devnull, os.O_RDWR)
        for fd in (0, 1, 2):
            os.dup2(null, fd)

        def stop_with_caller():
            while os.path.exists("/proc/%d" % caller):
                time.sleep(1)
            os._exit(0)
        threading.Thread(target=stop_with_caller, daemon=True).start()
    print("stand-in server on 127.0.0.1:%d" % port)
    server.serve_forever()


if __name__ == "__main__":
    main()
