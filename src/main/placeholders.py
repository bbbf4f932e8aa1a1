# Writes the placeholder art into res/: drawable/app_icon.png (a solid orange square)
# and raw/notify.wav (a 0.1 s, 880 Hz tone). Run from src/main: python3 placeholders.py
import math, struct, wave, zlib

w = h = 48
raw = b''.join(b'\0' + bytes([0xE0, 0x70, 0x10]) * w for _ in range(h))
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
open('res/drawable/app_icon.png', 'wb').write(b'\x89PNG\r\n\x1a\n'
    + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
    + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

with wave.open('res/raw/notify.wav', 'wb') as f:
    f.setnchannels(1); f.setsampwidth(1); f.setframerate(8000)
    f.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * 880 * i / 8000)) for i in range(800)))
